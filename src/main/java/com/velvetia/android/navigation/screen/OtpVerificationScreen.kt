/*
 * Runs the one-time-code step for an account. On entry it requests a code, starts a 60-second
 * resend countdown and listens for an incoming SMS, then reacts to the ViewModel's flows in turn.
 * A code read from the SMS fills the field, a verification result either signs in or moves on to
 * password creation, and the loaded profile list decides where sign-in lands. All network work
 * happens in OtpVerificationViewModel, and this composable only starts it and follows its state.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velvetia.android.R
import com.velvetia.android.component.SignInErrorDialog
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.ODKColors.gray100
import com.velvetia.android.ui.theme.ODKColors.gray400
import com.velvetia.android.ui.theme.ODKColors.gray950
import com.velvetia.android.viewmodel.OtpVerificationViewModel

/**
 * Phone OTP step (route OtpVerification). A code is requested for accountId (POST otp/), read from
 * the SMS or typed, and verified (POST otp/verify/). A registered account then signs in with it
 * (one profile: straight in; more: WhoIsWatching); a new one goes on to PasswordCreate.
 */
@Composable
fun OtpVerificationScreen(
    enabled: Boolean,
    accountId: String,
    loginType: String,
    isRegistered: Boolean,
    onOpenSupportUrl: (String) -> Unit,
    onNavigateToPasswordCreate: (String, String) -> Unit,
    onNavigateToAccount: () -> Unit,
    onNavigateToWhoIsWatching: () -> Unit,
    onNavigateBack: () -> Unit,
    model: OtpVerificationViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Each ViewModel flow is collected as Compose state, so any emission recomposes the screen and
    // re-triggers the effects below that are keyed on that value.
    val otpInput by model.otpInput.collectAsState()
    val verification by model.otpVerification.collectAsState()
    val seconds by model.timerSeconds.collectAsState()
    val otpError by model.otpErrorState.collectAsState()
    val loading by model.loadingState.collectAsState()
    val profiles by model.profilesState.collectAsState()
    val profileSignedIn by model.profileSignInLoadingState.collectAsState()
    val errorModel by model.errorState.collectAsState()
    // The field's text lives here, not in the ViewModel, and rememberSaveable keeps typed digits
    // across rotation and process recreation. The ViewModel only receives the code when Continue
    // is pressed.
    var code by rememberSaveable { mutableStateOf("") }

    // The dialog stays up while the error model has content to show. Dismissing it clears the
    // error in the ViewModel, which removes the dialog on the next recomposition.
    if (errorModel.hasDisplayableContent()) {
        SignInErrorDialog(errorModel = errorModel, onDismissRequest = model::clearError)
    }

    // Keyed on accountId, this runs on entry and again if the account changes. The old key's
    // onDispose runs first, so the timer and the SMS receiver are never doubled. Leaving the
    // screen stops the timer and unregisters the receiver from the same context it was registered
    // on.
    DisposableEffect(accountId) {
        model.requestOtp(accountId)
        model.startTimer(60)
        model.registerSmsReceiver(context)
        onDispose {
            model.stopTimer()
            model.unregisterSmsReceiver(context)
        }
    }
    // An empty otpInput is skipped, so the initial value does not wipe what the user has typed. A
    // non-empty one replaces the field, even over manual input.
    LaunchedEffect(otpInput) { if (otpInput.isNotEmpty()) code = otpInput }
    LaunchedEffect(verification) {
        // Nothing happens until a verification arrives that carries a code. A null wrapper or a
        // null verification field ends the effect.
        val result = verification?.verification ?: return@LaunchedEffect
        // A registered account signs in with the verified code and then waits for profiles. A new
        // account leaves this screen with the account id and code for password creation.
        if (isRegistered) model.requestSignIn(context, accountId = accountId, otp = result)
        else onNavigateToPasswordCreate(accountId, result)
    }
    LaunchedEffect(profiles) {
        // Exactly one profile is signed into directly by its id, and two or more go to profile
        // selection. An empty list does nothing, so the user stays on this screen.
        if (profiles.size == 1) model.profileSignIn(context, profiles[0].id)
        else if (profiles.size > 1) onNavigateToWhoIsWatching()
    }
    // Navigation to the account happens only once the profile sign-in reports true.
    LaunchedEffect(profileSignedIn) { if (profileSignedIn) onNavigateToAccount() }

    Column(
        modifier = Modifier.fillMaxSize().background(gray950),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TitleAppBar(title = accountId, onBackClick = onNavigateBack)
        Column(Modifier.padding(horizontal = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(32.dp))
            Text(stringResource(R.string.sign_mobile_asked_to_verify), color = gray100, style = ODKTextStyleBody3.regular)
            Spacer(Modifier.height(16.dp))
            // Non-digit characters are stripped on every change, so pasting "12-34" leaves "1234".
            // The field shows error styling whenever the ViewModel reports a non-empty error.
            OutlinedTextField(
                value = code,
                onValueChange = { code = it.filter(Char::isDigit) },
                modifier = Modifier.fillMaxWidth(),
                isError = otpError.isNotEmpty(),
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            if (otpError.isNotEmpty()) Text(otpError, color = gray400, style = ODKTextStyleBody3.regular)
            Spacer(Modifier.height(8.dp))
            // The resend link stays inactive until the countdown reaches zero.
            TextButton(
                enabled = (seconds ?: 0) <= 0,
                onClick = { model.requestOtp(accountId); model.startTimer(60) },
            ) {
                // While the countdown runs, the label shows the seconds as "0:%02d", so 45 gives
                // "0:45" and 5 gives "0:05". At zero or null it shows the try-again text, and a
                // click then requests a new code and restarts the 60-second timer.
                Text(
                    if ((seconds ?: 0) > 0) "0:%02d".format(seconds) else stringResource(R.string.common_mobile_try_again),
                    color = gray400,
                )
            }
            Spacer(Modifier.height(24.dp))
            // Continue needs the caller's enabled flag, a non-empty code and no request in flight.
            // It sends the current field text, not otpInput, to verification.
            Button(
                onClick = { model.verifyOtp(accountId, code) },
                enabled = enabled && code.isNotEmpty() && !loading,
                modifier = Modifier.fillMaxWidth().height(48.dp),
            ) {
                Text(stringResource(R.string.common_mobile_continue))
            }
            // The help center address comes from a string resource and is handed to the caller to
            // open.
            TextButton(onClick = { onOpenSupportUrl(context.getString(R.string.help_center_url)) }) {
                Text(stringResource(R.string.common_mobile_help_center), color = gray400)
            }
        }
    }
}
