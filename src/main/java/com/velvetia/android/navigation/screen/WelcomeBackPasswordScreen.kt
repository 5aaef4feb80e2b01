/*
 * Shows the password step of sign-in for a returning user and connects it to a sign-in view model.
 * The stateless overload lays out the title, the email, a password field with a show/hide toggle,
 * a forgot-password link and a sign-in button, and reports taps only through callbacks. The
 * stateful overload keeps the saveable field state and collects the view model's flows. It passes
 * that state, the password error and a callback that calls requestSignIn into the stateless
 * overload. After sign-in, the size of the profile list picks the next step: a single profile is
 * signed in at once, and two or more lead to navToWhoIsWatching.
 */
package com.velvetia.android.navigation.screen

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
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.velvetia.android.component.SignInErrorDialog
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder
import com.velvetia.android.component.textfield.visualTransformationSaver
import com.velvetia.android.component.textfield.trailingIconModifier
import com.velvetia.android.ui.theme.ODKColors.green500 as AccentColor
import com.velvetia.android.ui.theme.Odk2Shapes.shapes as AppShapes
import com.velvetia.android.ui.theme.ODKColors.gray950 as BackgroundColor
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as BodyTypography
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as LabelTypography
import com.velvetia.android.ui.theme.ODKColors.gray100 as PrimaryTextColor
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.SignInViewModel

/**
 * Stateless layout whose only state of its own is focus and password visibility. passwordState is
 * changed in place by the field's onValueChange, so a caller must pass an object it keeps across
 * recompositions, because the default TextFieldState() is built anew on every call.
 */
@Composable
fun WelcomeBackPasswordScreen(
    fullScreen: Boolean,
    email: String,
    passwordState: TextFieldState = TextFieldState(),
    errorText: String = "",
    onForgotPasswordClicked: (email: String) -> Unit = {},
    onSignInClicked: (password: String) -> Unit = {}
) {
    // Remembered so that one requester is attached to the field and keys the LaunchedEffect below;
    // a new instance on each recomposition would restart that effect.
    val focusRequester = remember { FocusRequester() }
    // Fills the screen when fullScreen, otherwise the content is capped in width
    val sizeModifier = if (fullScreen) Modifier.fillMaxSize() else Modifier.widthIn(max = 358.dp)
    val scrollState = rememberScrollState()
    // Saved state, so the show/hide choice survives recreation of the screen.
    val passwordVisible = rememberSaveable { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Keyed on passwordVisible.value, so a tap on the toggle recomputes it: false gives the masked
    // PasswordVisualTransformation and true gives VisualTransformation.None. The saver lets this
    // object be stored in saved state.
    val visualTransformation = rememberSaveable(passwordVisible.value, saver = visualTransformationSaver) {
        if (!passwordVisible.value) PasswordVisualTransformation() else VisualTransformation.None
    }

    // Runs once per requester instance, which means on first composition, so the password field
    // takes focus as soon as the screen opens.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(BackgroundColor),
        contentAlignment = Alignment.TopCenter
    ) {
        // Padding comes before sizeModifier, so the 358.dp cap applies inside the 20.dp side
        // padding, and the column can be up to 358 + 2 × 20 = 398.dp wide when fullScreen is
        // false.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .verticalScroll(scrollState)
                .then(sizeModifier),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(32.dp))

            Text(
                text = stringResource(R.string.sign_mobile_welcome_back_title),
                modifier = Modifier.fillMaxWidth(),
                color = PrimaryTextColor,
                textAlign = TextAlign.Center,
                style = Title2TextStyle.bold
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = stringResource(R.string.error_mobile_enter_password),
                modifier = Modifier.fillMaxWidth(),
                color = PrimaryTextColor,
                textAlign = TextAlign.Center,
                style = BodyTypography.medium
            )

            Spacer(modifier = Modifier.height(4.dp))

            // The same email is passed to onForgotPasswordClicked below.
            Text(
                text = email,
                modifier = Modifier.fillMaxWidth(),
                color = AccentColor,
                textAlign = TextAlign.Center,
                style = BodyTypography.medium
            )

            Spacer(modifier = Modifier.height(16.dp))

            // isError is derived from passwordState.enabled, so here enabled works as a validity
            // flag that turns the field's error styling on or off.
            OutlinedTextFieldWithErrorText(
                modifier = Modifier.fillMaxWidth(),
                value = passwordState.text,
                label = { Text(text = "Password") },
                trailingIcon = {
                    Box(
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { passwordVisible.value = !passwordVisible.value }
                            .then(trailingIconModifier),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(
                                id = if (passwordVisible.value) R.drawable.ic_password_shown else R.drawable.ic_password_hidden
                            ),
                            contentDescription = if (passwordVisible.value) "password shown" else "password hidden"
                        )
                    }
                },
                errorText = passwordState.errorText,
                onValueChange = { password ->
                    val isSameAsErrorText = password == errorText
                    val hasError = errorText.isNotEmpty() || passwordState.errorText.isNotEmpty()
                    passwordState.text = password
                    // Stays invalid only while the input still matches the rejected value and an error is shown
                    passwordState.enabled = !isSameAsErrorText || !hasError
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                isError = !passwordState.enabled,
                visualTransformation = visualTransformation,
                interactionSource = remember { MutableInteractionSource() },
                focusRequester = focusRequester
            )

            Spacer(modifier = Modifier.height(8.dp))

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // clickable comes before padding, so the 8.dp padding is part of the tap area.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .clickable { onForgotPasswordClicked(email) }
                        .padding(8.dp)
                ) {
                    Text(
                        text = stringResource(R.string.sign_mobile_forgot_password_title),
                        color = PrimaryTextColor,
                        textAlign = TextAlign.End,
                        style = LabelTypography.medium
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Sends passwordState.text exactly as it is, including an empty string; this screen
            // does no checking of its own.
            Button(
                onClick = { onSignInClicked(passwordState.text) },
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                shape = AppShapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AccentColor,
                    contentColor = Color.White
                )
            ) {
                Text(text = stringResource(R.string.common_mobile_sign_in))
            }
        }
    }
}

/**
 * Stateful overload that wires SignInViewModel flows to the stateless layout and turns view-model
 * state changes into navigation callbacks.
 */
@Composable
fun WelcomeBackPasswordScreen(
    fullScreen: Boolean,
    email: String,
    onBackClicked: () -> Unit,
    onForgotPasswordClicked: (email: String) -> Unit,
    onSignInSuccessful: () -> Unit,
    navToWhoIsWatching: () -> Unit,
    model: SignInViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // Saved with TextFieldStateSaverHolder.saver, so the typed text and error survive recreation.
    // The stateless overload receives and mutates this same object.
    val passwordState = rememberSaveable(saver = TextFieldStateSaverHolder.saver) { TextFieldState() }
    val passwordError by model.passwordErrorState.collectAsState()
    val profiles by model.profilesState.collectAsState()
    val profileSignInLoading by model.profileSignInLoadingState.collectAsState()
    val signInSuccessEvent by model.signInSuccessState.collectAsState()
    val error by model.errorState.collectAsState()

    // The dialog stays composed as long as errorState has displayable content, and its dismiss
    // callback calls model.clearError().
    if (error.hasDisplayableContent()) {
        SignInErrorDialog(error) { model.clearError() }
    }

    // The server's password error goes into the field's state, which shows it under the field.
    LaunchedEffect(passwordError) {
        passwordState.errorText = passwordError
        // A non-empty error sets enabled to false, which makes the field show as invalid. An empty
        // error, such as the starting value, sets it back to true.
        passwordState.enabled = passwordError.isEmpty()
    }

    // An empty list does nothing. A list of exactly one profile signs in with profiles[0].id, and
    // two or more call navToWhoIsWatching. The effect runs again only when the collected list
    // value changes.
    LaunchedEffect(profiles) {
        if (profiles.isNotEmpty()) {
            if (profiles.size == 1) {
                model.profileSignIn(context, profiles[0].id)
            } else {
                navToWhoIsWatching()
            }
        }
    }

    // Fires the success callback only when the profile sign-in state turns true. A false value,
    // including the initial one, does nothing.
    LaunchedEffect(profileSignInLoading) {
        if (profileSignInLoading) {
            onSignInSuccessful()
        }
    }

    // Logs the "sign_in" screen view when the event turns true; it logs again only if the value
    // goes back to false and then to true.
    LaunchedEffect(signInSuccessEvent) {
        if (signInSuccessEvent) {
            AnalyticsTracker.logScreenView("sign_in")
        }
    }

    // The app bar sits above the stateless content, whose outer Box fills the height left below
    // it.
    Column(
        modifier = Modifier.fillMaxSize().background(BackgroundColor)
    ) {
        TitleAppBar(
            stringResource(R.string.common_mobile_sign_in),
            onBackClick = { onBackClicked() }
        )

        // The arguments are positional: passwordError becomes errorText, the value that
        // onValueChange compares typed input against. The trailing lambda is onSignInClicked and
        // sends the shown email with the typed password to requestSignIn.
        WelcomeBackPasswordScreen(
            fullScreen,
            email,
            passwordState,
            passwordError,
            onForgotPasswordClicked
        ) { password ->
            model.requestSignIn(context, email, password)
        }
    }
}
