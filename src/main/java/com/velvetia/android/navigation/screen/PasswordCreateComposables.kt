/*
 * Supplies the password field label: the localized password text in regular body-2 style, colored
 * gray400 through the InputLabelColor import alias.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKColors.gray400 as InputLabelColor

internal object PasswordCreateComposables {
    val passwordLabel: @Composable () -> Unit = {
        val labelText = stringResource(R.string.common_mobile_password)
        val labelTextStyle = ODKTextStyleBody2.regular
        Text(
            text = labelText,
            color = InputLabelColor,
            style = labelTextStyle,
        )
    }
}
