/*
 * Invoking it does nothing; it is ForgotPasswordEmailSentScreen's default onAction.
 */
package com.velvetia.android.navigation.screen

class ForgotPasswordNoOpAction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        @JvmField
        val instance = ForgotPasswordNoOpAction()
    }
}
