/*
 * Holds the sign-up counterparts: a gray400 Body3 email-or-phone label with no receiver, and a
 * RowScope lambda showing the bold gray100 continue text. Both getters return their stored lambdas
 * as they are.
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

object SignUpScreenComposables {
    fun getSignUpEmailLabel(): @Composable () -> Unit {
        return signUpEmailLabel
    }

    /**
     * This uses the same string resource, colour and style as the sign-in label, so both forms
     * look alike. They are separate lambdas, though, so editing one leaves the other unchanged.
     */
    private var signUpEmailLabel: @Composable () -> Unit = {
        Text(
            stringResource(R.string.common_mobile_email_or_phone_number),
            color = gray400,
            style = ODKTextStyleBody3.regular
        )
    }

    fun getSignUpContinueButton(): @Composable RowScope.() -> Unit {
        return signUpContinueButton
    }

    private var signUpContinueButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.common_mobile_continue),
            color = gray100,
            style = Title4TextStyle.bold
        )
    }
}
