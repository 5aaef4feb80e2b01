/*
 * Renders the account-deletion screen and connects it to a view model. The stateless overload
 * draws the warning text, an optional back-and-title row, a password field shown only for email
 * logins, and a submit button whose label becomes a spinning icon while loading. It reports the
 * entered text through onPasswordChanged. The second overload collects loading, refresh, error,
 * profile and unauthorized flows, passes the profile's login type down and routes the submit to
 * deleteAccount. It also shows a success dialog and an error dialog on top of the screen, and a
 * true unauthorized value leaves the screen through onBack.
 */
package com.velvetia.android.navigation.screen

import android.annotation.SuppressLint
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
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

import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.model.LoginType
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.textfield.OutlinedTextFieldWithErrorText
import com.velvetia.android.component.textfield.TextFieldState
import com.velvetia.android.component.textfield.TextFieldStateSaverHolder
import com.velvetia.android.component.textfield.trailingIconModifier
import com.velvetia.android.component.textfield.visualTransformationSaver
import com.velvetia.android.ui.theme.Odk2Shapes.shapes as AppShapes
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as LabelTextStyle
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.DeleteAccountViewModel

/**
 * This is the stateless form. It keeps only UI state (field text, visibility flag, button
 * enablement) in saveable state and leaves loading and submission to the caller. The type argument
 * decides whether a password is asked for: with any type other than EMAIL, including null, no
 * field is shown, and submitting sends the field's untouched initial text.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun DeleteAccountScreen(
    hideTitle: Boolean = true,
    type: LoginType?,
    onBack: () -> Unit = {},
    onPasswordChanged: (String) -> Unit = {},
    isLoading: Boolean = false
) {
    // Kept with the holder's saver through rememberSaveable, so the typed text and its error
    // fields are restored after the activity is recreated.
    val password = rememberSaveable(saver = TextFieldStateSaverHolder.saver) {
        TextFieldState("")
    }

    // Starts hidden and is flipped only by tapping the trailing icon.
    var isPasswordShown by rememberSaveable { mutableStateOf(false) }
    // Re-created whenever the password visibility toggles
    val isPasswordVisible = rememberSaveable(isPasswordShown, saver = visualTransformationSaver) {
        // When false, every character is masked with PasswordVisualTransformation; when true, the
        // text is shown as typed.
        if (!isPasswordShown)
            PasswordVisualTransformation()
        else
            VisualTransformation.None
    }
    // Starts false. For email logins it follows whether the latest input is non-empty. For other
    // login types it is set to true during composition further down.
    var isSubmitButtonEnabled by rememberSaveable { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val infiniteTransition = rememberInfiniteTransition()
    // Goes from 0 to 360 degrees in 500 ms with linear easing, then restarts from 0. The loading
    // icon therefore spins at a steady two turns per second.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0F,
        targetValue = 360F,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing),
        )
    )

    // The whole screen scrolls vertically, so content taller than the viewport can still be
    // reached.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ODKColors.gray950)
            .verticalScroll(rememberScrollState())
    ) {
        // The back button and title row are drawn only when hideTitle is false. The second
        // overload passes its hideTitle here, and that same false case also enables its BackHandler.
        if(!hideTitle) {
            Box(
                contentAlignment = Alignment.CenterStart,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
            ) {
                // Gives a 48 dp touch target that calls onBack, with indication set to null so no
                // ripple is drawn.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                onBack()
                            }
                        )
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_appbar_back),
                        contentDescription = "Back Button"
                    )
                }
                // This row fills the full width inside the same Box as the back button. The title
                // is therefore centred on the whole screen, with the back box overlapping its
                // start.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.account_mobile_delete_account),
                        style = Title2TextStyle.bold,
                        color = ODKColors.gray100,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // Adds 16 dp only when the header is drawn, so the gap above the warning is 32 dp with
            // the header and 16 dp without it.
            Spacer(modifier = Modifier.size(16.dp))
        }

        Spacer(modifier = Modifier.size(16.dp))

        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, end = 20.dp)
        ) {
            Text(
                text = stringResource(id = R.string.account_mobile_delete_account_warning),
                style = LabelTextStyle.medium,
                textAlign = TextAlign.Start
            )

            Spacer(modifier = Modifier.size(16.dp))

            // Only EMAIL logins must confirm with a password. Any other type, or null, goes
            // straight to an enabled button.
            if(type == LoginType.EMAIL) {
                // On each edit, enabled is computed from whether an error text was present before
                // the edit. While errorText stays non-empty, the field keeps isError (the negation
                // of enabled) as the user retypes. The button is enabled exactly when the new text
                // is non-empty. The keyboard's Done action only clears focus and does not submit.
                OutlinedTextFieldWithErrorText(
                    modifier = Modifier.fillMaxWidth(),
                    value = password.text,
                    errorText = password.errorText,
                    leadingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_password),
                            contentDescription = stringResource(id = R.string.login_mobile_password)
                        )
                    },
                    trailingIcon = {
                        Box(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        isPasswordShown = !isPasswordShown
                                    }
                                )
                                .then(trailingIconModifier), contentAlignment = Alignment.Center
                        ) {
                            // Both the image and its content description follow isPasswordShown,
                            // so the icon matches what the field currently displays.
                            Icon(
                                painter = painterResource(
                                    if(isPasswordShown) R.drawable.ic_password_shown
                                    else R.drawable.ic_password_hidden
                                ),
                                contentDescription = if(isPasswordShown) "password shown" else "password hidden"
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                        }
                    ),
                    isError = !password.enabled,
                    visualTransformation = isPasswordVisible,
                    interactionSource = remember { MutableInteractionSource() },
                    onValueChange = {
                        val hasErrorText = password.errorText.isNotEmpty()
                        password.text = it
                        password.enabled = !hasErrorText

                        isSubmitButtonEnabled = it.isNotEmpty()
                    }
                )

                // This 37 dp gap before the button exists only when the password field is drawn.
                Spacer(modifier = Modifier.size(37.dp))
            } else {
                // Runs on every composition for non-email types, so the button is usable without
                // any input.
                isSubmitButtonEnabled = true
            }

            // Taps while isLoading is true do not call onPasswordChanged, so a second request is
            // not started from here. The button keeps its enabled state, and only its content
            // changes.
            Button(
                onClick = {
                    if(!isLoading)
                        onPasswordChanged(password.text)
                },
                enabled = isSubmitButtonEnabled,
                shape = AppShapes.medium,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = ODKColors.green500,
                    contentColor = Color.White
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
            ) {
                // While loading, the rotating icon replaces the label. Its rotation comes from the
                // angle animated above.
                if(isLoading) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_loading_indicator),
                        contentDescription = "loading",
                        modifier = Modifier.rotate(angle)
                    )
                } else {
                    Text(
                        text = stringResource(id = R.string.account_mobile_delete_account),
                        style = Title4TextStyle.bold
                    )
                }
            }
        }
    }
}

/**
 * This is the stateful entry point, and hiltViewModel supplies the view model by default.
 * restartApp has no default, so every caller must pass it. The onBack parameter is used only for
 * the unauthorized case, while the inner screen's back action calls onDeleted.
 */
@Composable
fun DeleteAccountScreen(
    hideTitle: Boolean = true,
    onDeleted: () -> Unit = {},
    model: DeleteAccountViewModel = hiltViewModel(),
    onRestart: () -> Unit = {},
    onBack: () -> Unit = {},
    restartApp: () -> Unit
) {
    // Each flow is collected as Compose state, so every new emission recomposes this function.
    val isLoading by model.loadingState.collectAsState()
    val isRefreshing by model.refreshing.collectAsState()
    val error by model.errorState.collectAsState()
    val profile by ProfileManager.userProfileFlow.collectAsState()
    // The explicit initial false means onBack is not triggered before the flow emits its first
    // value.
    val unauthorized by model.unauthorized.collectAsState(false)
    val context = LocalContext.current

    // Keyed on Unit, so the screen view is logged once each time this enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("DELETE ACCOUNT")
    }

    // Reruns whenever unauthorized changes, and only a true value navigates away through onBack.
    LaunchedEffect(key1 = unauthorized) {
        if(unauthorized) {
            onBack()
        }
    }

    // Re-runs each time the observed profile emits a new value. It fetches only while the login is
    // validated (the profile is not the guest one).
    LaunchedEffect(key1 = profile) {
        if(!profile.isGuest()) {
            model.requestUserProfile(context)
        }
    }

    // Read on every recomposition, so the password field appears or disappears as soon as the
    // profile's login type changes.
    val loginType = profile.loginType
    // The inner back button is mapped to onDeleted, and submitting passes the entered text to
    // deleteAccount. For non-email logins, that text is the field's untouched initial value.
    DeleteAccountScreen(hideTitle = hideTitle, type = loginType, onBack = {
        onDeleted()
    }, onPasswordChanged = {
        model.deleteAccount(it)
    }, isLoading = isLoading)

    // This is active only when hideTitle is false, the same case in which the in-screen back
    // button is drawn, so both back paths call onDeleted.
    BackHandler(enabled = !hideTitle) {
        // Uses the same callback as the in-screen back button, so both back paths behave the same.
        onDeleted()
    }

    // Shown while isRefreshing is true. Confirming and dismissing both call onRestart.
    if(isRefreshing) {
        AlertPopupDialog(title = stringResource(id = R.string.account_mobile_account_deleted_title),
            message = stringResource(id = R.string.account_mobile_account_deleted_msg),
            confirmText = stringResource(id = R.string.common_mobile_go_to_home),
            onConfirmClick = {
                onRestart()
            }, onDismissClick = {
                onRestart()
            })
    }

    // Shown while the error state has displayable content. Both buttons do the same thing: first
    // they call restartApp when needToRestartApp is set, then they call clearError.
    if(error.hasDisplayableContent()) {
        ErrorPopupDialog(confirmText = stringResource(id = R.string.common_mobile_ok),
            onConfirmClick = {
                if(error.needToRestartApp) {
                    restartApp()
                }
                model.clearError()
            }, onDismissClick = {
                if(error.needToRestartApp) {
                    restartApp()
                }
                model.clearError()
            }, errorModel = error)
    }
}
