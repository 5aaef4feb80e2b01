package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

internal class ForgotPasswordEmailSentCallback(private val navController: w) : Function1<String, Unit> {
    override fun invoke(inputEmail: String) {
        accept(inputEmail)
    }

    fun accept(inputEmail: String) {
        l.S(navController, "ForgotPasswordEmailSent?email=" + inputEmail, null, null, 6, null)
    }
}
