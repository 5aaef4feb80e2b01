/*
 * The password step of sign-up. It collects the view model's flows into state, reacts to their
 * changes with effects (analytics, signing in to the first profile, the success and region-blocked
 * callbacks, syncing error text), shows an error dialog and draws the form.
 * PasswordCreateComponent hands the typed password back through onSignUpClicked, which calls
 * requestSignUp with the account id and the verification code as otp. The resulting state changes
 * come back through the collected flows. One saveable TextFieldState is shared: the field's
 * onValueChange writes its text and enabled flag, and the error effect here writes its errorText
 * and enabled flag.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velvetia.android.R
import com.velvetia.android.component.SignUpTermsText
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder
import com.velvetia.android.component.textfield.trailingIconModifier
import com.velvetia.android.component.textfield.visualTransformationSaver
import com.velvetia.android.ui.theme.ODKColors.green500 as AccentColor
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray950 as BackgroundColor
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray100 as TextColor
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.AuthenticationViewModel

/**
 * Wires view model state to navigation callbacks and passes only plain values and callbacks down
 * to the form, so PasswordCreateComponent never touches the view model.
 */
@Composable
fun PasswordCreateScreen(
    isFullScreen: Boolean,
    accountId: String,
    verification: String,
    onBackClicked: () -> Unit,
    onExternalLinkClicked: (String) -> Unit,
    onSignUpSuccessful: () -> Unit,
    regionBlocked: () -> Unit,
    viewModel: AuthenticationViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val isNewSignUp = viewModel.signUpSuccessState.collectAsState().value
    val signupError = viewModel.passwordErrorState.collectAsState().value
    // The custom saver keeps the field's text, error and enabled flag across configuration
    // changes. A plain remember would reset them on rotation.
    val textFieldState = rememberSaveable(saver = TextFieldStateSaverHolder.saver) { TextFieldState() }
    // The password the view model holds. The field compares each edit against it to decide whether
    // the field stays marked as an error.
    val lastPassword = viewModel.passwordState.collectAsState().value
    val errorDialog = viewModel.errorState.collectAsState().value
    val isSignupLoading = viewModel.loadingState.collectAsState().value
    // The explicit initial value of false means regionBlocked is not called before the flow first
    // emits.
    val isRegionBlocked = viewModel.unauthorizedState.collectAsState(false).value
    val profiles = viewModel.profilesState.collectAsState().value
    val isSignUpSuccessful = viewModel.profileSignInLoadingState.collectAsState().value

    LaunchedEffect(isNewSignUp) {
        if (isNewSignUp) {
            AnalyticsTracker.logAppFlyerEvent("sign_up")
        }
    }

    // Re-runs each time the profile list changes. A non-empty list signs in to the first profile,
    // whose result arrives through profileSignInLoadingState.
    LaunchedEffect(profiles) {
        if (profiles.isNotEmpty()) {
            viewModel.profileSignIn(context, profiles[0].id)
        }
    }

    // Despite its name, this value comes from profileSignInLoadingState. Navigation leaves the
    // screen only when that flow turns true.
    LaunchedEffect(isSignUpSuccessful) {
        if (isSignUpSuccessful) {
            onSignUpSuccessful()
        }
    }

    // Keyed on both values so it re-runs when loading ends even if the error string is unchanged.
    // Example: the server rejects the password with "weak" and loading turns false. errorText
    // becomes "weak" and enabled becomes false, so the field shows as an error. If the error later
    // becomes "", the first branch clears errorText. The second branch is then skipped because the
    // values match, so enabled keeps whatever the last edit set.
    LaunchedEffect(isSignupLoading, signupError) {
        if (signupError.isEmpty()) {
            textFieldState.errorText = ""
        }
        if (!isSignupLoading && textFieldState.errorText != signupError) {
            textFieldState.errorText = signupError
            textFieldState.enabled = signupError.isEmpty()
            Logger.debug("SignUp", "error: $signupError, isValid: ${textFieldState.enabled}")
        }
    }

    LaunchedEffect(isRegionBlocked) {
        if (isRegionBlocked) {
            regionBlocked()
        }
    }

    // Both buttons clear the error in the view model. The dialog disappears once errorState no
    // longer has displayable content.
    if (errorDialog.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = errorDialog,
            confirmText = stringResource(id = R.string.common_mobile_ok),
            onConfirmClick = { viewModel.clearError() },
            onDismissClick = { viewModel.clearError() }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor)
        ) {

        TitleAppBar(
            title = stringResource(id = R.string.common_mobile_sign_up),
            onBackClick = { onBackClicked() },
        )

        // The verification value from the earlier step is sent as otp with the typed password. The
        // loading flag drives the button spinner.
        PasswordCreateComponent(
            isFullScreen = isFullScreen,
            accountId = accountId,
            isLoading = isSignupLoading,
            state = textFieldState,
            lastPassword = lastPassword,
            onSignUpClicked = { password ->
                viewModel.requestSignUp(
                    context,
                    accountId,
                    password,
                    otp = verification,
                )
            },
            onExternalLinkClicked = onExternalLinkClicked,
        )
    }
}


/**
 * Draws the password form. Its own state is limited to focus, scroll, visibility toggle and
 * spinner animation, while text, error and enabled live in the hoisted TextFieldState.
 */
@Composable
private fun PasswordCreateComponent(
    isFullScreen: Boolean,
    accountId: String,
    isLoading: Boolean,
    state: TextFieldState = TextFieldState(),
    lastPassword: String = "",
    onSignUpClicked: (String) -> Unit = { },
    onExternalLinkClicked: (String) -> Unit = { },
) {
    val focusRequester = remember { FocusRequester() }

    // Full screen fills the space. Otherwise the column is capped at 358dp and centred by the
    // Box's TopCenter alignment.
    val width: Modifier = if (isFullScreen) {
        Modifier.fillMaxSize()
    } else {
        Modifier.widthIn(max = 358.dp)
    }

    val scrollState = rememberScrollState()
    // Saveable so the show/hide choice survives configuration changes along with the typed text.
    var isShowPassword by rememberSaveable { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Keyed on isShowPassword, so each toggle builds a new transformation. Hidden uses
    // PasswordVisualTransformation and shown uses None.
    val passwordVisualTransformation = rememberSaveable(isShowPassword, saver = visualTransformationSaver) {
        if (!isShowPassword) PasswordVisualTransformation() else VisualTransformation.None
    }

    // Spins from 0 to 360 degrees every 500ms, linearly and without end. Only the loading icon in
    // the button reads the angle.
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing)
        ),
        label = ""
    )

    // The requester is remembered and never changes, so focus is requested once when the form
    // first appears.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundColor),
        contentAlignment = Alignment.TopCenter
    ) {
        // Padding is applied before scrolling and the width rule, so the 20dp margins sit outside
        // the scrolled content.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .verticalScroll(scrollState)
                .then(width),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(32.dp))

            // The heading and the account id below it share one bold style. Only the id uses the
            // accent colour.
            Text(
                text = stringResource(R.string.sign_mobile_create_your_password),
                modifier = Modifier.fillMaxWidth(),
                color = TextColor,
                textAlign = TextAlign.Center,
                style = Title3TextStyle.bold
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = accountId,
                modifier = Modifier.fillMaxWidth(),
                color = AccentColor,
                textAlign = TextAlign.Center,
                style = Title3TextStyle.bold
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Example for onValueChange: lastPassword is "abc123". Typing "abc123" gives
            // isSamePassword true and hasError true, so enabled is false and isError shows. Typing
            // "abc1234" sets enabled back to true. With no last password and no error text, every
            // edit leaves the field enabled.
            OutlinedTextFieldWithErrorText(
                modifier = Modifier.fillMaxWidth(),
                value = state.text,
                placeholder = {
                    Text(text = stringResource(id = R.string.common_mobile_password_placeholder))
                },
                trailingIcon = {
                    Box(
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Flipping this swaps the icon and re-keys the visual
                                // transformation above.
                                isShowPassword = !isShowPassword
                            }
                            .then(trailingIconModifier),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon and its description both follow the current visibility state.
                        Icon(
                            painter = painterResource(id = if (isShowPassword) R.drawable.ic_password_shown else R.drawable.ic_password_hidden),
                            contentDescription = if (isShowPassword) "password shown" else "password hidden"
                        )
                    }
                },
                errorText = state.errorText,
                onValueChange = { value ->
                    // Re-entering the rejected password keeps the field invalid while an error is known
                    val isSamePassword = value == lastPassword
                    val hasError = lastPassword.isNotEmpty() || state.errorText.isNotEmpty()
                    state.text = value
                    state.enabled = !isSamePassword || !hasError
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                }),
                isError = !state.enabled,
                visualTransformation = passwordVisualTransformation,
                interactionSource = remember { MutableInteractionSource() },
                focusRequester = focusRequester
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Clicks are ignored while loading instead of disabling the button, so it keeps its
            // accent colours. The text is sent whether or not state.enabled is set.
            Button(
                onClick = { if (!isLoading) onSignUpClicked(state.text) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
                shape = Odk2Shapes.shapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AccentColor,
                    contentColor = Color.Black
                ),
                content = {
                    if (isLoading) {
                        // The spinner replaces the label only while loading, turning with the
                        // shared rotation angle.
                        Icon(
                            painter = painterResource(R.drawable.ic_loading_indicator),
                            contentDescription = "loading",
                            modifier = Modifier.rotate(rotationAngle)
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.common_mobile_sign_up),
                            color = TextColor,
                            style = Title4TextStyle.bold
                        )
                    }
                }
            )

            // Spacing before the terms text, which sits at the end of the scrollable column.
            Spacer(modifier = Modifier.height(24.dp))

            // Link clicks in the terms text go straight to the screen's onExternalLinkClicked.
            SignUpTermsText(onExternalLinkClicked)
        }
   }
}
