/*
 * Shows a contact form with name, email and message fields, plus phone, email, chat and
 * office-hour details, and connects it to ContactUsViewModel. ContactUsScreen owns the saveable
 * form state and collects the model's flows. It passes that state to ContactUsFormContent, which
 * only edits the state and reports taps through callbacks. Submitting sends the current values to
 * model.submitContactUs. The model's flows then decide what happens next: email errors are copied
 * into the email field, errors open a popup that may restart the app, the unauthorized flag calls
 * regionBlocked, and the submitting flag shows a confirmation that goes back.
 */
package com.velvetia.android.navigation.screen

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.melleto.networkservice.ErrorCode
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.grid.widthForColumns
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.ContactUsViewModel
import java.util.Locale

/**
 * Collects every ViewModel flow it needs at the top. It then reacts to changes through keyed
 * LaunchedEffects and conditional popups, and draws an optional header above the form. Navigation,
 * dialing, mail, external links and restarting are all left to the caller's lambdas.
 */
@Composable
fun ContactUsScreen(
    isMobile: Boolean = true,
    onPhoneNumberClicked: (String) -> Unit,
    onEmailClicked: (String) -> Unit,
    onExternalUrlClicked: (String) -> Unit,
    onBackClicked: () -> Unit,
    regionBlocked: () -> Unit,
    restartApp: () -> Unit,
    model: ContactUsViewModel = hiltViewModel()
) {
    // The collected profile is used twice: its email seeds the email field once, and the profile
    // as a whole keys the staleness check below.
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    // On mobile the grid margin is used. Otherwise the form is inset by two grid
    // columns on each side.
    val horizontalPadding: Dp = if (isMobile) {
        LocalGridConfiguration.current.horizontalMargin
    } else {
        widthForColumns(2)
    }

    // rememberSaveable keeps the typed name and message across configuration changes. The
    // MutableState objects themselves are passed to the form, so the form writes to them directly
    // and this function reads the same values when submitting.
    val name: MutableState<String> = rememberSaveable { mutableStateOf("") }
    val message: MutableState<String> = rememberSaveable { mutableStateOf("") }
    // TextFieldState needs the explicit saver to be saveable. The initializer runs only when
    // nothing is restored, so a later profile emission does not overwrite what the user typed.
    val email: TextFieldState = rememberSaveable(saver = TextFieldStateSaverHolder.saver) {
        TextFieldState(userProfile.email)
    }

    // Passed to the form, whose onValueChange compares new input against it to decide whether the
    // field stays in error.
    val rejectedEmail = model.emailState.collectAsState().value
    val error = model.emailErrorState.collectAsState().value
    val errorModel = model.error.collectAsState().value
    val isSubmitting = model.submitting.collectAsState().value
    // Collected with false as the initial value, so region blocking cannot fire before the flow
    // actually emits true.
    val isUnauthorized = model.unauthorized.collectAsState(false).value
    val context = LocalContext.current

    // Routes the system back gesture to the same callback as the header back button.
    BackHandler { onBackClicked.invoke() }

    // Keyed on Unit, so the screen view is logged once each time this screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("CONTACT US")
    }

    // Runs again only when the error string changes. For example, if error becomes "bad" while
    // errorText is "", errorText is set to "bad", enabled becomes false and the error is logged.
    // If error becomes "", errorText is cleared first, so the branch is skipped and enabled is
    // left as it was.
    LaunchedEffect(error) {
        if (error.isEmpty()) email.errorText = ""
        if (email.errorText != error) {
            email.errorText = error
            email.enabled = error.isEmpty()
            Logger.error("SignUp", "error: $error, isValid: ${email.enabled}")
        }
    }

    // 프로필 유효성 검사
    LaunchedEffect(userProfile) {
        // Keyed on userProfile, so the check repeats whenever a different profile value is
        // collected. A stale profile triggers a new request and logs an error tagged with the
        // contact-us location.
        val profileStale = UserPreferences.isUserProfileStale
        if (profileStale) {
            model.requestUserProfile(context)
            model.logUserProfileError(ErrorCode.Location.SUBMIT_CONTACT_US, ErrorCode.Type.USER_PROFILE)
        }
    }

    // Confirm and dismiss behave the same way. Each restarts the app only when needToRestartApp is
    // set, and then clears the model's error.
    if (errorModel.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = errorModel,
            confirmText = stringResource(id = R.string.common_mobile_ok),
            onConfirmClick = {
                if (errorModel.needToRestartApp)
                    restartApp.invoke()
                model.clearError()
            },
            onDismissClick = {
                if (errorModel.needToRestartApp)
                    restartApp.invoke()
                model.clearError()
            }
        )
    }

    // Keyed on the flag, so regionBlocked fires when the value becomes true and nothing happens
    // when it becomes false.
    LaunchedEffect(isUnauthorized) {
        if (isUnauthorized) regionBlocked.invoke()
    }

    // The form and the optional header stack vertically; the dialogs above and below are drawn
    // outside this Column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ODKColors.gray950)
    ) {
        // The screen draws its own header only when isMobile is false.
        if (isMobile == false) {
            // A Box lets the back button and the centred title overlap within the same 52dp strip.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // A 48dp tap target with the ripple turned off by indication = null. The
                // interaction source is remembered so it survives recomposition.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onBackClicked.invoke() }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_appbar_back),
                        contentDescription = "Back Button"
                    )
                }

                // This Row fills the full width, so the title is centred on the whole header
                // rather than on the space beside the back button.
                Row(Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = stringResource(R.string.common_mobile_contact_us),
                        color = ODKColors.surfaceVariant,
                        textAlign = TextAlign.Center,
                        style = Title3TextStyle.regular
                    )
                }
            }
        }

        // Padding comes before verticalScroll, so the side and top insets stay fixed while the
        // content scrolls inside them. onSubmit reads the three values at click time, so it always
        // sends what is currently typed.
        ContactUsFormContent(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = horizontalPadding, top = 17.dp, end = horizontalPadding)
                .background(color = ODKColors.gray950)
                .verticalScroll(rememberScrollState()),
            name = name,
            email = email,
            rejectedEmail = rejectedEmail,
            message = message,
            onSubmit = { model.submitContactUs(name = name.value, email = email.text, description = message.value) },
            onPhoneClicked = onPhoneNumberClicked,
            onEmailClicked = onEmailClicked,
            onExternalUrlClicked = onExternalUrlClicked,
        )
    }

    // The confirmation popup stays while submitting is true. Either button navigates back first
    // and then resets the flag in the model.
    if (isSubmitting) {
        AlertPopupDialog(
            title = stringResource(R.string.account_mobile_account_submitted_title),
            message = stringResource(R.string.account_mobile_account_submitted_msg),
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = {
                onBackClicked.invoke()
                model.resetSubmitting()
            },
            onDismissClick = {
                onBackClicked.invoke()
                model.resetSubmitting()
            }
        )
    }
}

/**
 * Renders the three inputs, the submit button and the contact rows. The only local value is
 * isSubmitEnabled. The lint suppression is there because the mutableStateOf below is deliberately
 * created without remember. Because it is rebuilt on every recomposition, the button's state
 * follows the current inputs: with name "A", email "a@b", message "hi" and email.enabled true it
 * is enabled, and if any of those is empty or enabled is false it is disabled.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
private fun ContactUsFormContent(
    modifier: Modifier = Modifier,
    name: MutableState<String>,
    email: TextFieldState,
    rejectedEmail: String = "",
    message: MutableState<String>,
    onSubmit: () -> Unit = {},
    onPhoneClicked: (String) -> Unit = {},
    onEmailClicked: (String) -> Unit = {},
    onExternalUrlClicked: (String) -> Unit = {}
) {
    // Recomputed from the current field values on every recomposition
    val isSubmitEnabled by mutableStateOf(
        name.value.isNotEmpty() && email.text.isNotEmpty() && message.value.isNotEmpty() && email.enabled
    )

    Column(modifier = modifier) {
        // maxLines = 1 limits visible lines but does not make this a single-line field.
        // ImeAction.Next offers a Next key, and no custom keyboard actions are set.
        OutlinedTextField(
            modifier = Modifier
                .fillMaxWidth(),
            value = name.value,
            onValueChange = { name.value = it },
            maxLines = 1,
            textStyle = ODKTextStyleBody2.regular,
            label = { Text(text = stringResource(id = R.string.common_mobile_name)) },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Next
            ),
            interactionSource = remember { MutableInteractionSource() },
            colors = TextFieldDefaults.textFieldColors(
                cursorColor = ODKColors.surfaceVariant,
                focusedIndicatorColor = ODKColors.surfaceVariant,
                unfocusedIndicatorColor = Color.Gray,
                focusedLabelColor = ODKColors.gray400
            )
        )

        Spacer(modifier = Modifier
            .size(28.dp))

        // isError is derived from email.enabled, so the red state and the submit button's
        // enablement share one flag. For example, with rejectedEmail "a@x", typing "a@x" sets
        // enabled false, typing "a@y" sets it true, and with no rejected email and no error text
        // any input sets it true.
        OutlinedTextFieldWithErrorText(
            modifier = Modifier
                .fillMaxWidth(),
            value = email.text,
            errorText = email.errorText,
            isError = !email.enabled,
            onValueChange = {
                // The address the server rejected stays invalid while an error is known for it
                val isRejected = it == rejectedEmail
                val hasError = rejectedEmail.isNotEmpty() || email.errorText.isNotEmpty()
                email.text = it
                email.enabled = !isRejected || !hasError
            },
            label = { Text(text = stringResource(id = R.string.common_mobile_email)) },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            interactionSource = remember { MutableInteractionSource() },
        )

        Spacer(modifier = Modifier
            .size(8.dp))

        // A fixed 180dp height with singleLine false lets the message wrap and grow within the box
        // instead of expanding the form.
        OutlinedTextField(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),
            value = message.value,
            onValueChange = { message.value = it },
            singleLine = false,
            textStyle = ODKTextStyleBody2.regular,
            label = { Text(text = stringResource(id = R.string.common_mobile_message)) },
            shape = RoundedCornerShape(6.dp),
            colors = TextFieldDefaults.textFieldColors(
                cursorColor = ODKColors.surfaceVariant,
                focusedIndicatorColor = ODKColors.surfaceVariant,
                unfocusedIndicatorColor = Color.Gray,
                focusedLabelColor = ODKColors.gray400
            )
        )

        Spacer(modifier = Modifier
            .size(37.dp))

        // The disabled colours matter because isSubmitEnabled is often false while the user is
        // still filling in fields.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            shape = Odk2Shapes.shapes.small,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ODKColors.surfaceVariant,
                contentColor = ODKColors.gray950,
                disabledBackgroundColor = ODKColors.gray800,
                disabledContentColor = ODKColors.gray600
            ),
            enabled = isSubmitEnabled,
            onClick = { onSubmit() }
        ) {
            Text(text = stringResource(id = R.string.common_mobile_submit))
        }

        Spacer(modifier = Modifier
            .size(24.dp))

        Row(modifier = Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            // The same resource string is both shown and passed to onPhoneClicked, so the
            // displayed number and the dialled value always match.
            val dialogPhoneNumber = stringResource(id = R.string.cs_phone_number)
            Box(modifier = Modifier
                .padding(vertical = 4.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.common_mobile_phone) + ":",
                    color = ODKColors.gray400,
                    style = ODKTextStyleBody2.regular
                )
            }

            // clickable comes before padding, so the 4dp padding is part of the tap area around
            // the underlined text.
            Box(modifier = Modifier
                .clickable(onClick = {
                    onPhoneClicked.invoke(
                        dialogPhoneNumber
                    )
                })
                .padding(4.dp)
            ) {
                Text(
                    text = dialogPhoneNumber,
                    color = ODKColors.surfaceVariant,
                    textDecoration = TextDecoration.Underline,
                    style = ODKTextStyleBody2.regular
                )
            }
        }

        Row(modifier = Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            // The value passed to onEmailClicked comes from a different resource than the
            // displayed address, so the two strings must be kept consistent in resources.
            val mailtoEmail = stringResource(id = R.string.mailto_help_email)
            Box(modifier = Modifier
                .padding(vertical = 4.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.common_mobile_email) + ":",
                    color = ODKColors.gray400,
                    style = ODKTextStyleBody2.regular
                )
            }

            Box(modifier = Modifier
                .clickable(onClick = {
                    onEmailClicked.invoke(mailtoEmail)
                })
                .padding(4.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.help_email),
                    color = ODKColors.surfaceVariant,
                    textDecoration = TextDecoration.Underline,
                    style = ODKTextStyleBody2.regular
                )
            }
        }

        Row(modifier = Modifier
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            // The URL is read here so the click lambda captures a plain string rather than looking
            // up the resource inside the callback.
            val kakaoUrl = stringResource(id = R.string.kakaotalk_url)
            Box(modifier = Modifier
                .padding(vertical = 4.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.common_mobile_kakaotalk) + ":",
                    color = ODKColors.gray400,
                    style = ODKTextStyleBody2.regular
                )
            }

            Box(modifier = Modifier
                .clickable(onClick = {
                    onExternalUrlClicked(
                        kakaoUrl
                    )
                })
                .padding(4.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.common_mobile_kakaotalk_velvetia).lowercase(Locale.ROOT),
                    color = ODKColors.surfaceVariant,
                    textDecoration = TextDecoration.Underline,
                    style = ODKTextStyleBody2.regular
                )
            }
        }

        Spacer(modifier = Modifier
            .size(4.dp))

        // The office-hour label and its message are joined as "label: message". This line is not
        // clickable, unlike the three rows above.
        Text(
            text = "${stringResource(id = R.string.common_mobile_office_hour)}: ${
                stringResource(id = R.string.common_mobile_office_hour_msg)
            }",
            color = ODKColors.gray400,
            style = ODKTextStyleBody2.regular
        )
    }
}
