package com.velvetia.android.navigation

import androidx.navigation.o

class OtpVerificationDeepLink(
    private val routePrefix: String
) : Function1<o, Unit> {
    override fun invoke(p1: o) = addOtpDeepLink(p1)

    private fun addOtpDeepLink(
        `$this$navDeepLink`: o,
    ) {
        // routePrefix is joined with no separator, so it must end where the route text starts.
        `$this$navDeepLink`.b(routePrefix + "OtpVerification?account_id={account_id}&login_type={login_type}&is_registered={is_registered}")
    }
}
