/*
 * Builds the sign-in screen: a stateful overload collects SignInViewModel flows and turns them
 * into navigation, while a stateless overload draws the email or phone field, the Continue,
 * Facebook and sign-up actions. Continue clears any earlier registration status and asks the model
 * for a new one. The routing effect then sends the user to OTP verification, the password screen
 * or Facebook sign-in, or marks the field invalid. A non-empty profile list either signs in its
 * single profile or opens the profile picker. Shared field state lives in one saveable
 * TextFieldState that effects and the input callback both write.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.melleto.networkservice.model.LoginType
import com.velvetia.android.R
import com.velvetia.android.component.FacebookSignInButton
import com.velvetia.android.component.SignInErrorDialog
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.SignInViewModel

/**
 * Stateful entry point that delegates all layout to the stateless overload below and keeps
 * navigation decisions here, driven by LaunchedEffects keyed on model state.
 */
@Composable
fun SignInScreen(
    fullScreen: Boolean,
    lastInvalidEmailOrPhoneNumber: String? = null,
    onSignUpClicked: (email: String) -> Unit,
    onSignInSuccessful: () -> Unit,
    navToWhoIsWatching: () -> Unit,
    navToWelcomeBackPassword: (String) -> Unit,
    navToFacebookSignIn: () -> Unit,
    navToOtpVerification: (String, String, Boolean) -> Unit,
    regionBlocked: () -> Unit,
    model: SignInViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val emailError by model.emailErrorState.collectAsState()
    // Saved with a custom saver, so typed text and error state survive configuration changes. It
    // starts with the input the caller reports as last rejected.
    val emailFieldState =
        rememberSaveable(saver = TextFieldStateSaverHolder.saver) {
            TextFieldState(
                lastInvalidEmailOrPhoneNumber
            )
        }

    val rejectedEmail by model.emailState.collectAsState()

    val profileSignInLoading by model.profileSignInLoadingState.collectAsState()
    val signInSuccessfulState by model.signInSuccessState.collectAsState()
    val isLoading by model.loadingState.collectAsState()
    val registrationStatus by model.registrationStatusState.collectAsState()
    val profiles by model.profilesState.collectAsState()

    // Starts as false until the flow emits, so regionBlocked is not called before a real value
    // arrives.
    val unauthorized by model.unauthorizedState.collectAsState(initial = false)
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the routing effect where the text is used.
    val errorText = stringResource(id = R.string.error_mobile_email_not_found)
    val errorModel by model.errorState.collectAsState()
    // The dialog stays in composition only while the error model has displayable content.
    // Dismissing it clears the error through the model.
    if (errorModel.hasDisplayableContent()) {
        SignInErrorDialog(
            errorModel = errorModel,
            onDismissRequest = model::clearError,
        )
    }

    LaunchedEffect(unauthorized) {
        if (unauthorized) {
            regionBlocked()
        }
    }

    // Keyed on the flag, so onSignInSuccessful fires each time it changes to true, not on every
    // recomposition.
    LaunchedEffect(profileSignInLoading) {
        if (profileSignInLoading) {
            onSignInSuccessful()
        }
    }

    // Keyed on Unit, so it is set up once. On leaving composition it clears the registration
    // status, so a status left from this visit cannot rerun the routing effect when the screen is
    // composed again with the same model.
    DisposableEffect(Unit) {
        onDispose {
            Logger.debug("SignInScreens", "onDispose")
            model.clearRegistrationStatus()
        }
    }

    // Copies the model's email error into the field. An empty error clears the field message at
    // once, even while loading; a non-empty one is applied only after loading ends.
    LaunchedEffect(key1 = isLoading, key2 = emailError) {
        if (emailError.isEmpty()) {
            emailFieldState.errorText = ""
        }
        if (!isLoading) {
            if (emailFieldState.errorText != emailError) {
                emailFieldState.errorText = emailError
                // Here enabled acts as a validity flag, since the field's isError is !enabled. For
                // example, error "x" gives enabled false, and error "" gives true.
                emailFieldState.enabled = emailError.isNotEmpty() == false
                Logger.debug("SignInScreens", "error: $emailError, isValid: ${emailFieldState.enabled}")
            }
        }
    }

    // Reruns only when the status value changes. A null status means nothing to route, so the
    // effect returns early.
    LaunchedEffect(key1 = registrationStatus) {
        registrationStatus ?: return@LaunchedEffect
        Logger.debug("SignInScreens", "logintype ${registrationStatus?.loginType}, isRegistered ${registrationStatus?.isRegistered}")
        when (registrationStatus?.loginType) {
            // Phone logins always go to OTP verification, registered or not, passing account id,
            // login type name and registration flag.
            LoginType.PHONE -> {
                navToOtpVerification(
                    registrationStatus!!.accountId,
                    registrationStatus!!.loginType.name,
                    registrationStatus!!.isRegistered
                )
            }

            // A registered email goes to the password screen with the typed text. An unregistered
            // one keeps the user here with the not-found message and the field marked invalid.
            LoginType.EMAIL -> {
                if (registrationStatus!!.isRegistered) {
                    navToWelcomeBackPassword(emailFieldState.text)
                }
                else {
                    emailFieldState.errorText = errorText
                    emailFieldState.enabled = false
                }
            }

            // An unregistered Facebook status leaves the screen unchanged, and any other login
            // type is ignored.
            LoginType.FACEBOOK -> {
                if (registrationStatus!!.isRegistered) {
                    navToFacebookSignIn()
                }
            }

            else -> {}
        }
    }

    LaunchedEffect(signInSuccessfulState) {
        if (signInSuccessfulState) {
            AnalyticsTracker.logScreenView("sign_in")
        }
    }

    // An empty list does nothing. Exactly one profile is signed in directly with its id; two or
    // more open the profile picker.
    LaunchedEffect(profiles) {
        if (profiles.isNotEmpty()) {
            if (profiles.size == 1) {
                model.profileSignIn(context, profiles[0].id)
            }
            else {
                navToWhoIsWatching()
            }
        }
    }

    // Passes the model's rejected input as the last invalid value, so the stateless field can keep
    // showing an error until the user edits it away.
    SignInScreen(
        fullScreen = fullScreen,
        isLoading = isLoading,
        emailFieldState = emailFieldState,
        lastInvalidEmailOrPhoneNumber = rejectedEmail,
        onContinueClicked = {
            model.clearRegistrationStatus()
            model.requestRegistrationStatus(context, it)
        },
        onFacebookClicked = {
            model.startFacebookLogin(context)
        },
        onSignUpClicked = onSignUpClicked,
    )
}

/**
 * Stateless layout: all state comes in as parameters and user actions go out through callbacks, so
 * it can be composed without a view model.
 */
@Composable
fun SignInScreen(
    fullScreen: Boolean,
    isLoading: Boolean,
    emailFieldState: TextFieldState = TextFieldState(),
    lastInvalidEmailOrPhoneNumber: String,
    onContinueClicked: (email: String) -> Unit = {},
    onFacebookClicked: () -> Unit = {},
    onSignUpClicked: (email: String) -> Unit = {},
) {
    val focusRequester = remember { FocusRequester() }
    // A full-screen layout gets a full-size column. Otherwise the column is capped at 358dp and centred
    // by the TopCenter box.
    val contentModifier = if (fullScreen) {
        Modifier.fillMaxSize()
    }
    else {
        Modifier.widthIn(max = 358.dp)
    }
    val scrollState = rememberScrollState()

    // The key is a remembered instance, so focus is requested once when the screen enters
    // composition. By then the requester is attached to the field.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ODKColors.gray950),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Padding is applied before the scroll, and the size rule after it, so a full-screen
        // column fills the box while a dialog column stays width-capped.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .verticalScroll(scrollState)
                .then(contentModifier),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(
                modifier = Modifier
                    .height(32.dp)
            )
            OutlinedTextFieldWithErrorText(
                modifier = Modifier.fillMaxWidth(),
                value = emailFieldState.text,
                label = {
                    Text(
                        text = stringResource(id = R.string.sign_mobile_email)
                    )
                },
                errorText = emailFieldState.errorText,
                onValueChange = {
                    // The field stays invalid while it still holds the input that was last rejected
                    val isLastInvalid = it == lastInvalidEmailOrPhoneNumber
                    val hasError = lastInvalidEmailOrPhoneNumber.isNotEmpty() || emailFieldState.errorText.isNotEmpty()
                    emailFieldState.text = it
                    emailFieldState.enabled = !isLastInvalid || !hasError
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done,
                ),
                isError = !emailFieldState.enabled,
                interactionSource = remember { MutableInteractionSource() },
                focusRequester = focusRequester,
            )
            Spacer(
                modifier = Modifier
                    .height(24.dp)
            )
            // Sends the current field text as is; no format check is done before the callback.
            Button(
                onClick = {
                    onContinueClicked(emailFieldState.text)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
                shape = Odk2Shapes.shapes.small,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ODKColors.green500,
                    contentColor = Color.White,
                ),
            ) {
                Text(
                    text = stringResource(id = R.string.common_mobile_continue)
                )
            }
            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )
            Text(
                text = stringResource(id = R.string.sign_mobile_or),
                modifier = Modifier.fillMaxWidth(),
                color = ODKColors.gray400,
                textAlign = TextAlign.Center,
                style = ODKTextStyleBody2.regular,
            )
            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )
            // Receives the shared loading flag, so the Facebook button reflects any request in
            // progress on this screen.
            FacebookSignInButton(
                label = stringResource(id = R.string.common_mobile_sign_in_with_facebook),
                isLoading = isLoading,
                onFBLoginClicked = onFacebookClicked,
            )
            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )
            // Scrolls horizontally, so the two texts stay on one line when their combined width
            // exceeds the column.
            Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
                Box(modifier = Modifier.padding(vertical = 8.dp)) {
                    Text(
                        text = stringResource(id = R.string.sign_mobile_not_member),
                        color = ODKColors.gray400,
                        style = ODKTextStyleBody2.regular,
                    )
                }
                // Padding follows clickable, so the padded area is part of the touch target. The
                // tap hands the current field text to the sign-up callback.
                Box(
                    modifier = Modifier
                        .clickable {
                            onSignUpClicked(emailFieldState.text)
                        }
                        .padding(8.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.common_mobile_sign_up),
                        color = ODKColors.green500,
                        style = ODKTextStyleBody2.bold,
                    )
                }
            }
        }
    }
}
