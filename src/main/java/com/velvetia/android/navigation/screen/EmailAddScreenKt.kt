/*
 * Two composables make up an add-email screen: a stateless layout and a wrapper that connects it
 * to AuthenticationViewModel. The wrapper collects the view model's error text, current email and
 * success flag, keeps a saveable TextFieldState, and passes that state down to the layout. The
 * layout's text field writes typed text and validity into the shared state, and its button hands
 * the text to onSubmit, which calls model.addEmail. One effect in the wrapper copies error text
 * into the field state, and another calls addEmailSuccessful once the success flag is true. The
 * system back press and the app bar's back action both call onBackClicked.
 */
package com.velvetia.android.navigation.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import com.velvetia.android.R
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.util.Logger
import com.velvetia.android.viewmodel.AuthenticationViewModel

/**
 * Stateless layout for the screen. emailState is changed in place by the text field, so the caller
 * should hold it to keep edits and errors across recompositions. email is the address already
 * known to the view model, and typed text is checked against it.
 */
@Composable
fun EmailAddScreen(
    fullWidth: Boolean,
    /** @see TextFieldState **/
    emailState: TextFieldState = TextFieldState(),
    email: String,
    onSubmit: (email: String) -> Unit = {}
) {
    val emailFocusRequester = remember { FocusRequester() }

    // When fullWidth is false, the column is capped at 358dp and centred by the parent Box's
    // TopCenter alignment.
    val sizeModifier = if(fullWidth) {
        Modifier.fillMaxSize()
    } else {
        Modifier.widthIn(max = 358.dp)
    }

    val scrollState = rememberScrollState()

    // The key is a remembered FocusRequester that never changes, so this runs once when the screen
    // enters composition and puts focus in the email field.
    LaunchedEffect(emailFocusRequester) {
        emailFocusRequester.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ODKColors.gray950),
        contentAlignment = Alignment.TopCenter
    ) {
        // Padding comes before verticalScroll, so the 20dp side inset stays outside the scrolling
        // content.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = 20.dp
                )
                .verticalScroll(scrollState)
                .then(sizeModifier),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(32.dp))

            Text(
                text = stringResource(R.string.sign_mobile_add_email_msg),
                style = ODKTextStyleBody1.regular,
                color = ODKColors.gray100,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The field shows its error styling whenever emailState.enabled is false. That flag is
            // set both here on each keystroke and by the wrapper's error effect.
            OutlinedTextFieldWithErrorText(
                modifier = Modifier
                    .fillMaxWidth()
                ,
                value = emailState.text,
                isError = !emailState.enabled,
                label = { Text(text = stringResource(R.string.common_email).uppercase()) },
                errorText = emailState.errorText,
                onValueChange = { value ->
                    val isSameAsEmail = value == email
                    val hasNoEmailOrError = email.isEmpty() && emailState.errorText.isEmpty()
                    emailState.text = value
                    emailState.enabled = when {
                        !isSameAsEmail or hasNoEmailOrError -> true
                        else -> false
                    }
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                interactionSource = remember { MutableInteractionSource() },
                focusRequester = emailFocusRequester
            )

            Spacer(modifier = Modifier.height(24.dp))

            // The click does not depend on emailState.enabled. The current text is always passed
            // to onSubmit.
            Button(
                onClick = { onSubmit(emailState.text) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp),
                shape = Odk2Shapes.shapes.medium,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ODKColors.green600,
                    contentColor = Color.White
                ),
            ) {
                Text(text = stringResource(R.string.common_continue))
            }
        }
    }
}

/**
 * Stateful entry point. It gets its view model from Hilt by default and feeds view-model state
 * into the stateless layout above.
 */
@Composable
fun EmailAddScreen(
    fullWidth: Boolean,
    addEmailSuccessful: () -> Unit,
    onBackClicked: () -> Unit,
    model: AuthenticationViewModel = hiltViewModel()
) {
    val context = LocalContext.current

    // collectAsState makes the screen recompose whenever the view model emits a new error text,
    // email or success value. rememberSaveable with the saver keeps the field state across
    // configuration changes.
    val emailErrorState = model.emailErrorState.collectAsState().value
    /** @see TextFieldState **/
    val emailState = rememberSaveable(saver = TextFieldStateSaverHolder.saver) {
        TextFieldState()
    }

    val email = model.emailState.collectAsState().value

    val addEmailSuccessState = model.emailAddSuccessState.collectAsState().value

    // This effect also runs on first composition. If the flag is already true when the screen
    // appears, addEmailSuccessful is called right away.
    LaunchedEffect(addEmailSuccessState) {
        if(addEmailSuccessState) {
            addEmailSuccessful()
        }
    }

    val TAG = "EmailAddScreen"

    // Mirrors the server-side error into the field state whenever it changes
    LaunchedEffect(emailErrorState) {
        // When the error is empty, errorText is cleared here. The check below then finds the two
        // equal and leaves enabled as it was, so the next keystroke sets it again.
        if(emailErrorState.isEmpty()) {
            emailState.errorText = ""
        }

        emailState.run {
            // When there is a new, non-empty error, it is copied into the field and enabled
            // becomes false, which turns on the field's error styling.
            if(this.errorText != emailErrorState) {
                this.errorText = emailErrorState
                this.enabled = emailErrorState.isEmpty()
                Logger.warn(TAG, "error: $emailErrorState, isValid: ${this.enabled}")
            }
        }
    }

    // Intercepts the system back press so it takes the same path as the app bar's back button.
    BackHandler {
        onBackClicked()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ODKColors.gray950)
    ) {
        TitleAppBar(title = stringResource(R.string.sign_mobile_add_email), onBackClick = { onBackClicked() })

        // Inside onSubmit, the lambda parameter email is the submitted field text, not the view
        // model's email passed above.
        EmailAddScreen(
            fullWidth = fullWidth,
            emailState = emailState,
            email = email,
            onSubmit = { email ->
                model.addEmail(context, email)
            }
        )
    }
}
