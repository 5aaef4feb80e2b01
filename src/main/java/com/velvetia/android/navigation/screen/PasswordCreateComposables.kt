package com.velvetia.android.navigation.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.FormTypography
import com.velvetia.android.ui.theme.InputLabelColor

internal object PasswordCreateComposables {
    /**
     * This label uses the material3 Text; passing InputLabelColor keeps its colour independent of
     * material3's content-colour default.
     */
    val passwordLabel: @Composable () -> Unit = {
        val labelText = stringResource(R.string.common_mobile_password)
        val labelTextStyle = FormTypography.label
        Text(
            text = labelText,
            color = InputLabelColor,
            style = labelTextStyle,
        )
    }
}
