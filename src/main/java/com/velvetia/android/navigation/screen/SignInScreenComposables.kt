/*
 * Holds two composable lambdas for a sign-in form: a gray400 Body3 label showing the
 * email-or-phone string, and a RowScope lambda showing the bold gray100 continue text. Each getter
 * returns its stored lambda unchanged.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray100
import com.velvetia.android.ui.theme.ODKColors.gray400

object SignInScreenComposables {
    fun getSignInEmailLabel(): @Composable () -> Unit {
        return signInEmailLabel
    }

    private var signInEmailLabel: @Composable () -> Unit = {
        Text(
            stringResource(R.string.common_mobile_email_or_phone_number),
            color = gray400,
            style = ODKTextStyleBody3.regular
        )
    }

    fun getSignInContinueButton(): @Composable RowScope.() -> Unit {
        return signInContinueButton
    }

    /**
     * The RowScope receiver matches the content slot of a Material Button, so this lambda can be
     * passed there directly.
     */
    private var signInContinueButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.common_mobile_continue),
            color = gray100,
            style = Title4TextStyle.bold
        )
    }
}
