/*
 * Builds the OtpVerification route by placing the three values into the query as given, so ("a1",
 * "email", true) gives account_id=a1&login_type=email&is_registered=true.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

internal class OtpVerificationNavigator(
    private val navController: NavHostController,
): Function3<String, String, Boolean, Unit> {
    override fun invoke(
        accountId: String,
        loginType: String,
        isRegistered: Boolean,
    ) {
        navController.navigate("OtpVerification?account_id=$accountId&login_type=$loginType&is_registered=$isRegistered")
    }
}
