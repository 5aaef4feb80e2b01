/*
 * Shows a sign-in failure alert whose message, button label and dismiss behaviour depend on the
 * given ErrorModel, and both of its buttons call onDismissRequest.
 */
package com.velvetia.android.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.model.ErrorModel

@Composable
fun SignInErrorDialog(
    errorModel: ErrorModel,
    onDismissRequest: () -> Unit
) {
    // Lowercasing makes the Facebook check case-insensitive, so "Facebook" and "FACEBOOK" both
    // match.
    val errorText = errorModel.message.lowercase()
    if(errorText.contains("facebook")) {
        AlertPopupDialog(
            title = stringResource(R.string.sign_mobile_sign_in_failed),
            message = stringResource(R.string.sign_mobile_failed_to_connect_with_facebook),
            confirmText = stringResource(R.string.common_mobile_try_again),
            onConfirmClick = onDismissRequest,
            onDismissClick = onDismissRequest
        )
    } else {
        // Other errors show the raw message; when needToRestartApp is true, the button reads OK
        // and a back press or a tap outside no longer dismisses the dialog.
        AlertPopupDialog(
            title = stringResource(R.string.sign_mobile_sign_in_failed),
            message = errorModel.message,
            confirmText = if (errorModel.needToRestartApp) stringResource(R.string.common_mobile_ok) else stringResource(R.string.common_mobile_try_again),
            onConfirmClick = onDismissRequest,
            onDismissClick = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = !errorModel.needToRestartApp,
                dismissOnClickOutside = !errorModel.needToRestartApp
            )
        )
    }
}
