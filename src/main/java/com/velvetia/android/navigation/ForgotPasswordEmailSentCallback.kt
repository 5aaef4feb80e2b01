package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class ForgotPasswordEmailSentCallback(private val navController: NavHostController) : Function1<String, Unit> {
    override fun invoke(inputEmail: String) {
        accept(inputEmail)
    }

    fun accept(inputEmail: String) {
        navController.navigate("ForgotPasswordEmailSent?email=" + inputEmail)
    }
}
