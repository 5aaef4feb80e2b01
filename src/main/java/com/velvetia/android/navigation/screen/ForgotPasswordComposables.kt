/*
 * Supplies the email field label: the localized email string in regular body-2 style. No color is
 * passed, so the text falls back to the style or the ambient content color.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2

internal object ForgotPasswordComposables {
    val emailLabel: @Composable () -> Unit = {
        val labelText = stringResource(R.string.common_mobile_email)
        val labelTextStyle = ODKTextStyleBody2.regular
        Text(
            text = labelText,
            style = labelTextStyle,
        )
    }
}
