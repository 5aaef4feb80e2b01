/*
 * Drives the forgot-password flow: ForgotPasswordScreen reads email, validation error, loading,
 * refreshing and error states from ForgotPasswordViewModel and turns them into callbacks, an error
 * dialog and field state, while ForgotPasswordForm draws the description, email field and send
 * button. One TextFieldState, kept across recreation through TextFieldStateSaverHolder.saver, is
 * shared by both. The screen writes its errorText and enabled flag from the view model, and the
 * form writes its text and enabled flag as the user types. Tapping the button sends the field text
 * to requestResetPasswordEmail, and the loading and refreshing values then drive the spinner and
 * the success callbacks.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder
import com.velvetia.android.ui.theme.Odk2Shapes.shapes as AppShapes
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray100 as DescriptionTextColor
import com.velvetia.android.ui.theme.ODKColors.green500 as PrimaryButtonColor
import com.velvetia.android.ui.theme.ODKColors.gray950 as ScreenBackgroundColor
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.ForgotPasswordViewModel

/**
 * The email parameter only seeds the text field on first composition; rememberSaveable has no
 * keys, so a later change to email does not replace the saved or restored text.
 */
@Composable
fun ForgotPasswordScreen(
    fullScreen: Boolean,
    email: String,
    onSuccess: (String) -> Unit = {},
    onResetSuccess: () -> Unit = {},
    restartApp: () -> Unit,
    model: ForgotPasswordViewModel = hiltViewModel()
) {
    val emailInputFieldState = rememberSaveable(saver = TextFieldStateSaverHolder.saver) {
        TextFieldState(email)
    }
    // emailText comes from the view model, not from the parameter, and is passed to the form as
    // the value that typed text is compared against.
    val emailText = model.emailState.collectAsState().value
    val emailErrorText = model.emailErrorState.collectAsState().value
    val isLoading = model.loadingState.collectAsState().value
    val isResetLoading = model.refreshing.collectAsState().value
    val error = model.errorState.collectAsState().value
    val isResetSuccess = model.refreshing.collectAsState(initial = false).value

    // Dismiss and confirm are handled the same way: restartApp runs first when the error asks for
    // it, and clearError always runs afterwards.
    if (error.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = error,
            confirmText = stringResource(id = R.string.common_mobile_ok),
            onDismissClick = {
                if (error.needToRestartApp)
                    restartApp()

                model.clearError()
            },
            onConfirmClick = {
                if (error.needToRestartApp)
                    restartApp()

                model.clearError()
            }
        )
    }

    // Keyed on Unit, so the screen view is logged once while this screen stays in composition, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("FORGOT PASSWORD")
    }

    // 비밀번호 재설정 성공 시 처리
    LaunchedEffect(key1 = isResetLoading) {
        // Runs on each change of refreshing and acts only when it turns true; it hands over the
        // field's own text, which can differ from emailText.
        if (isResetLoading) {
            onSuccess(emailInputFieldState.text)
        }
    }

    // validation 에러 처리
    LaunchedEffect(isLoading, emailErrorText) {
        // Clearing first means that when the model error becomes empty, the check below finds both
        // texts equal. In that case enabled keeps its previous value until onValueChange sets it
        // again.
        if (emailErrorText.isEmpty()) {
            emailInputFieldState.errorText = ""
        }

        // While loading, the field keeps its current error. Once loading ends, a model error such
        // as "Invalid email" is copied in and enabled becomes false, so the button turns off.
        if (!isLoading && emailInputFieldState.errorText != emailErrorText) {
            emailInputFieldState.errorText = emailErrorText
            emailInputFieldState.enabled = emailErrorText.isEmpty()
            Logger.debug("ForgotPassword", "error: $emailErrorText, isValid: ${emailInputFieldState.enabled}")
        }
    }

    // Reads the same refreshing value as the effect above, so it fires on the same changes, and
    // onResetSuccess is called whenever refreshing turns true.
    LaunchedEffect(key1 = isResetSuccess) {
        if (isResetSuccess) {
            onResetSuccess()
        }
    }

    // The request always uses the field text, never emailText, so whatever the user last typed is
    // what is sent.
    ForgotPasswordForm(
        fullScreen = fullScreen,
        emailInputFieldState = emailInputFieldState,
        email = emailText,
        onResetLinkClicked = {
            model.requestResetPasswordEmail(emailInputFieldState.text)
        },
        isLoading = isLoading
    )
}

/**
 * Holds no request logic of its own; everything it shows comes from emailInputFieldState, email
 * and isLoading, and the only outward call is onResetLinkClicked.
 */
@Composable
fun ForgotPasswordForm(
    fullScreen: Boolean,
    emailInputFieldState: TextFieldState,
    email: String = "",
    onResetLinkClicked: () -> Unit,
    isLoading: Boolean
) {
    val localFocusManager = LocalFocusManager.current
    val scrollState = rememberScrollState()
    // Full screen fills the screen. Otherwise the form width is capped at 375dp so it stays narrow on wide
    // devices.
    val modifier = if (fullScreen)
        Modifier
            .fillMaxSize()
    else
        Modifier
            .widthIn(
                max = 375.dp
            )

    // The Box fills the screen and centres the Column, so in the capped case a narrow form sits in
    // the middle of a full-width background.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ScreenBackgroundColor),
        contentAlignment = Alignment.Center
    ) {
        // Padding wraps the width cap, so the content is capped at 375dp and the 20dp on each side
        // adds to it, giving at most 415dp in total.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .verticalScroll(state = scrollState)
                .then(modifier),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Spacer(modifier = Modifier.height(32.dp))

            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.sign_mobile_forgot_password_msg),
                color = DescriptionTextColor,
                style = ODKTextStyleBody2.regular,
                textAlign = TextAlign.Justify
            )

            Spacer(modifier = Modifier.height(24.dp))

            val emailFieldText = emailInputFieldState.text
            // This is the inverse of the field's enabled flag and is fed to isError, so the field
            // shows error styling exactly when the send button is disabled.
            val emailFieldEnabled = !emailInputFieldState.enabled
            val emailFieldError = emailInputFieldState.errorText
            val keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            )
            val keyboardActions = KeyboardActions(
                onDone = {
                    localFocusManager.clearFocus()
                }
            )
            val interactionSource = remember { MutableInteractionSource() }

            OutlinedTextFieldWithErrorText(
                modifier = Modifier.fillMaxWidth(),
                value = emailFieldText,
                label = {
                    Text(text = stringResource(id = R.string.sign_mobile_email))
                },
                errorText = emailFieldError,
                isError = emailFieldEnabled,
                onValueChange = {
                    val isSameAsEmail = it == email
                    val hasEmailOrError = email.isNotEmpty() || emailInputFieldState.errorText.isNotEmpty()
                    emailInputFieldState.text = it
                    // Valid once the text differs from the given email, or when there was nothing to compare against
                    emailInputFieldState.enabled = !isSameAsEmail || !hasEmailOrError
                },
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                interactionSource = interactionSource
            )
            Spacer(modifier = Modifier.height(44.dp))

            // Create a rotation transition with an infinite repeat count
            val angle by rememberInfiniteTransition().animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(500, easing = LinearEasing)
                )
            )

            // enabled depends only on the field, so the button stays tappable during a request;
            // the isLoading check in onClick is what stops a second request.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 20.dp),
                onClick = {
                    if (!isLoading)
                        onResetLinkClicked()
                },
                enabled = emailInputFieldState.enabled,
                shape = AppShapes.medium,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = PrimaryButtonColor,
                    contentColor = Color.White
                )
            ) {
                if (isLoading) {
                    // angle goes linearly from 0 to 360 every 500 ms, so the icon turns twice per
                    // second while loading.
                    Icon(
                        modifier = Modifier.rotate(angle),
                        painter = painterResource(id = R.drawable.ic_loading_indicator),
                        contentDescription = "loading"
                    )
                } else {
                    // Shown whenever isLoading is false, including after an error, so the user can
                    // send the link again.
                    Text(
                        text = stringResource(id = R.string.sign_mobile_send_reset_link),
                        style = Title4TextStyle.bold
                    )
                }
            }
        }
    }
}
