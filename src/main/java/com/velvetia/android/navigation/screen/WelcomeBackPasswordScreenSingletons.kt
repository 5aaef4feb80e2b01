/*
 * Shared composable lambdas for the welcome-back password screen: a password field label and a
 * sign-in button label, both localized.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors as AppColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as Body2TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle

internal object WelcomeBackPasswordScreenSingletons {
    /**
     * A plain lambda with no receiver, which is the shape of a text field label slot; it shows
     * gray400 regular Body2 text.
     */
    val passwordLabelContent: @Composable () -> Unit = {
        Text(stringResource(R.string.common_mobile_password), color = AppColors.gray400, style = Body2TextStyle.regular)
    }
    /**
     * Bold Title4 sign-in text in gray100, typed for a button's RowScope content.
     */
    val signInButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_mobile_sign_in), color = AppColors.gray100, style = Title4TextStyle.bold)
    }
}
