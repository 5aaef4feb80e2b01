package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w

internal class OtpVerificationNavigator(
    private val navController: w,
): Function3<String, String, Boolean, Unit> {
    override fun invoke(
        accountId: String,
        loginType: String,
        isRegistered: Boolean,
    ) {
        // Values go in unencoded. For example, (a1, email, true) gives
        // account_id=a1&login_type=email&is_registered=true, and an & inside a value would split
        // it.
        l.S(
            navController,
            "OtpVerification?account_id=$accountId&login_type=$loginType&is_registered=$isRegistered",
            null,
            null,
            6,
            null,
        )
    }
}
