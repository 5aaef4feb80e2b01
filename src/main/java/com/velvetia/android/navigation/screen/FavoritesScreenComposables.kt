/*
 * Holds two content lambdas with a RowScope receiver, which fits row-based slots such as a
 * button's content. Each one reads its localized string at composition and draws it in the shared
 * button text style.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.AccentColor
import com.velvetia.android.ui.theme.ButtonTypography
import com.velvetia.android.ui.theme.SignInTextColor

internal object FavoritesScreenComposables {
    /**
     * Accent color is the only visual difference from the sign-in label below. Both labels share
     * ButtonTypography.text.
     */
    val startBrowsingButton: @Composable (RowScope.() -> Unit) = {
        val buttonText = stringResource(R.string.account_mobile_start_browsing)
        val buttonTextStyle = ButtonTypography.text
        Text(
            text = buttonText,
            color = AccentColor,
            style = buttonTextStyle,
        )
    }

    /**
     * Takes its color from SignInTextColor rather than the accent, so restyling one label leaves
     * the other unchanged.
     */
    val signInButton: @Composable (RowScope.() -> Unit) = {
        val buttonText = stringResource(R.string.common_mobile_sign_in)
        val buttonTextStyle = ButtonTypography.text
        Text(
            text = buttonText,
            color = SignInTextColor,
            style = buttonTextStyle,
        )
    }
}
