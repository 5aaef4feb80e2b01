/*
 * Shows the Facebook sign-in screen and connects it to the sign-in view model. It collects the
 * model's loading, success and error flows as Compose state. A displayable error opens a
 * dismissible dialog. A true success value triggers the navigation callback and an analytics
 * event. The title bar and welcome content are drawn below, and the content starts the Facebook
 * login with this composition's context.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.velvetia.android.R
import com.velvetia.android.component.SignInErrorDialog
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.ui.theme.ODKColors.gray950
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.SignInViewModel

@Composable
fun FacebookSignInScreen(
    isCompact: Boolean,
    onBackClicked: () -> Unit,
    onSignInSuccessful: () -> Unit,
    model: SignInViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val isLoggingIn = model.loadingState.collectAsState().value
    val isSignedIn = model.signInSuccessState.collectAsState().value
    val signInSuccess = model.signInSuccessState.collectAsState().value
    val error = model.errorState.collectAsState().value

    // The dialog stays up while the error has displayable content. Dismissing it calls clearError,
    // and the dialog leaves once the error flow emits a value without such content.
    if (error.hasDisplayableContent()) {
        SignInErrorDialog(
            errorModel = error,
            onDismissRequest = { model.clearError() },
        )
    }

    // The effect also runs on first composition, so arriving already signed in calls
    // onSignInSuccessful at once. After that it restarts only when the value changes.
    LaunchedEffect(isSignedIn) {
        if (isSignedIn) onSignInSuccessful()
    }

    // This effect is keyed on the same success flow as the one above. When the value turns true,
    // both navigation and the landing event fire.
    LaunchedEffect(signInSuccess) {
        if (signInSuccess) AnalyticsTracker.logLandingEvent("sign_in")
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(gray950),
    ) {
        TitleAppBar(
            title = stringResource(R.string.common_mobile_sign_in),
            onBackClick = { onBackClicked() },
        )

        WelcomeBackContent(
            isCompact = isCompact,
            isLoading = isLoggingIn,
            onFacebookClick = { model.startFacebookLogin(context) },
        )
    }
}
