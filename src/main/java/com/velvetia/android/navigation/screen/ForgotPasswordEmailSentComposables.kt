/*
 * Provides a row-scoped slot lambda that draws the localized go-to-sign-in text in bold title-4
 * style.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.Title4TextStyle

internal object ForgotPasswordEmailSentComposables {
    /**
     * Without an explicit color, the enclosing component's content color decides how this text
     * looks.
     */
    val emailSentButton: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.common_mobile_go_to_sign_in),
            style = Title4TextStyle.bold,
        )
    }
}
