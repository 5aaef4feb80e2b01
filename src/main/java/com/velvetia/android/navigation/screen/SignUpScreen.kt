/*
 * Builds the email sign-up screen in Compose. The public SignUpScreen reads the email error, the
 * last checked email and the registration status from AuthenticationViewModel, and keeps the typed
 * email in a saveable TextFieldState. It passes these to a private, stateless SignUpScreen that
 * draws the form. Pressing the button asks the view model for a registration status, and an effect
 * keyed on that status picks a navigation callback by login type. The status is cleared again when
 * the screen leaves composition.
 */
package com.velvetia.android.navigation.screen

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.melleto.networkservice.model.LoginType
import com.velvetia.android.R
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder as TextFieldStateSaver
import com.velvetia.android.ui.theme.ODKColors.green500 as AccentColor
import com.velvetia.android.ui.theme.Odk2Shapes.shapes as AppShapes
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as AppTypography
import com.velvetia.android.ui.theme.ODKColors.gray950 as BackgroundColor
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as BodyTypography
import com.velvetia.android.ui.theme.ODKColors.gray100 as PrimaryTextColor
import com.velvetia.android.ui.theme.ODKColors.gray400 as SecondaryTextColor
import com.velvetia.android.util.Logger
import com.velvetia.android.viewmodel.AuthenticationViewModel

/**
 * Connects view-model state to the form and turns each new registration status into a navigation
 * call. The form itself never navigates; it only reports the typed email through emailHandler and
 * signInHandler.
 */
@Composable
fun SignUpScreen(
    fullScreen: Boolean,
    defaultEmail: String? = null,
    navToOtpVerification: (
        userId: String,
        accountType: String,
        isRegistered: Boolean
    ) -> Unit,
    onSignInClicked: (email: String) -> Unit,
    navToWelcomeBackPassword: (email: String) -> Unit,
    navToFacebookSignIn: () -> Unit,
    authenticationViewModel: AuthenticationViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val emailError = authenticationViewModel.emailErrorState.collectAsState().value
    // The saver keeps the typed text, error and enabled flag across configuration changes.
    // defaultEmail is used only when the state is first created, not on later recompositions.
    val state = rememberSaveable(
        saver = TextFieldStateSaver.saver,
        init = { TextFieldState(defaultEmail) }
    )
    val signUpEmail = authenticationViewModel.emailState.collectAsState().value
    val status = authenticationViewModel.registrationStatusState.collectAsState().value
    val tag = "SignUpScreens"

    // Runs only when the screen leaves composition, because the key Unit never changes. It asks
    // the view model to clear the status, so a later instance of the screen does not start its
    // status effect with this answer.
    DisposableEffect(Unit) {
        onDispose {
            Logger.debug(tag, "onDispose")
            authenticationViewModel.clearRegistrationStatus()
        }
    }

    // Restarts whenever emailError changes. Example: an error "Invalid" gives errorText "Invalid"
    // and enabled false, and the field shows as an error. An empty error only empties errorText,
    // because the second check then finds both equal, so enabled keeps its last value.
    LaunchedEffect(emailError) {
        if (emailError.isEmpty()) {
            state.errorText = ""
        }
        if (state.errorText != emailError) {
            state.errorText = emailError
            state.enabled = emailError.isEmpty()
            Logger.debug(tag, "error: $emailError, isValid: ${state.enabled}")
        }
    }

    // A null status does nothing. EMAIL goes to the password screen with the typed text if the
    // account is registered, and to OTP with accountId otherwise. PHONE always goes to OTP.
    // FACEBOOK navigates only when registered, and any other login type is ignored.
    LaunchedEffect(status) {
        status?.let {
            Logger.debug(
                tag,
                "logintype ${it.loginType}, isRegistered ${it.isRegistered}"
            )
            when (it.loginType) {
                LoginType.EMAIL -> {
                    if (it.isRegistered) {
                        navToWelcomeBackPassword(state.text)
                    } else {
                        navToOtpVerification(it.accountId, it.loginType.name, it.isRegistered)
                    }
                }
                LoginType.PHONE -> {
                    navToOtpVerification(it.accountId, it.loginType.name, it.isRegistered)
                }
                LoginType.FACEBOOK -> {
                    if (it.isRegistered) {
                        navToFacebookSignIn()
                    }
                }
                else -> {}
            }
        }
    }
    // Before each request the previous status is cleared, so the routing effect reacts to the
    // answer for this email rather than to one left over.
    SignUpScreen(
        fullScreen = fullScreen,
        state = state,
        emailState = signUpEmail,
        emailHandler = {
            authenticationViewModel.clearRegistrationStatus()
            authenticationViewModel.requestRegistrationStatus(context, it)
        },
        signInHandler = onSignInClicked
    )
}

/**
 * Stateless form. It reads and writes only the TextFieldState it is given and reports user actions
 * through the two handlers, so it can be drawn with its defaults.
 */
@Composable
private fun SignUpScreen(
    fullScreen: Boolean,
    state: TextFieldState = TextFieldState(),
    emailState: String = "",
    emailHandler: (email: String) -> Unit = {},
    signInHandler: (email: String) -> Unit = {}
) {
    val focusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    // A full screen fills the space. Otherwise the column is capped at 358dp wide and centred by
    // the surrounding Box.
    val sizeModifier = if (fullScreen) {
        Modifier.fillMaxSize()
    } else {
        Modifier.widthIn(max = 358.dp)
    }

    // The key is a remembered object that never changes, so focus is requested once, on first
    // composition.
    LaunchedEffect(focusRequester) { focusRequester.requestFocus() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = BackgroundColor),
        contentAlignment = Alignment.Center
    ) {
        // Padding is applied outside the width cap. A screen that is not full screen can therefore
        // be at most 358 + 2 × 20 = 398dp wide, including padding.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .verticalScroll(scrollState)
                .then(sizeModifier),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.size(32.dp))
            SignUpDescription(R.string.sign_mobile_sign_up_msg_01)
            Spacer(modifier = Modifier.size(2.dp))
            SignUpDescription(R.string.sign_mobile_sign_up_msg_02)
            Spacer(modifier = Modifier.size(2.dp))
            SignUpDescription(R.string.sign_mobile_sign_up_msg_03)
            Spacer(modifier = Modifier.size(16.dp))

            OutlinedTextFieldWithErrorText(
                modifier = Modifier.fillMaxWidth(),
                value = state.text,
                label = { Text(text = "Email") },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                errorText = state.errorText,
                supportingText = stringResource(id = R.string.sign_mobile_asked_to_verify),
                isError = !state.enabled,
                interactionSource = remember {
                    MutableInteractionSource()
                },
                focusRequester = focusRequester,
                onValueChange = { email ->
                    // Typing the already checked email again keeps the field invalid while an error is known
                    val hasChanged = email == emailState
                    val canClick = emailState.isNotEmpty() || state.errorText.isNotEmpty()

                    state.text = email
                    state.enabled = !hasChanged || !canClick
                }
            )
            Spacer(modifier = Modifier.size(24.dp))

            // The button has no enabled argument, so it stays clickable while the field shows an
            // error. state.enabled only drives the field's error look. The current text is sent as
            // it is, with no check here.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
                shape = AppShapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AccentColor,
                    contentColor = Color.White
                ),
                onClick = { emailHandler(state.text) }
            ) {
                Text(
                    text = stringResource(R.string.common_mobile_sign_up),
                    style = AppTypography.bold
                )
            }
            Spacer(modifier = Modifier.size(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // The 8dp vertical padding matches the 8dp padding of the link box next to it, so
                // both texts start at the same height in the top-aligned Row.
                Box(modifier = Modifier.padding(vertical = 8.dp)) {
                    Text(
                        text = stringResource(id = R.string.sign_mobile_already_member),
                        color = SecondaryTextColor,
                        style = AppTypography.regular
                    )
                }
                // clickable comes before padding, so the whole padded box is the touch target. A
                // click hands the currently typed email to signInHandler.
                Box(
                    modifier = Modifier
                        .clickable {
                            signInHandler(state.text)
                        }
                        .padding(8.dp)
                ) {
                    Text(
                        text = stringResource(R.string.common_mobile_sign_in),
                        style = AppTypography.bold,
                        color = PrimaryTextColor
                    )
                }
            }
        }
    }
}

/**
 * One benefit line: a check icon tinted with the accent colour, 8dp of space, then the string for
 * the given resource id.
 */
@Composable
private fun SignUpDescription(
    @StringRes id: Int
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_check),
            contentDescription = "Check",
            modifier = Modifier.size(18.dp),
            colorFilter = ColorFilter.tint(AccentColor)
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = stringResource(id = id),
            color = PrimaryTextColor,
            style = BodyTypography.regular
        )
    }
}
