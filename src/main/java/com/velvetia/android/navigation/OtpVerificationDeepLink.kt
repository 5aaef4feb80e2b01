/*
 * Supplies a deep link pattern for the OTP verification route. It carries account_id, login_type
 * and is_registered as query placeholders.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class OtpVerificationDeepLink(
    private val routePrefix: String
) : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) = addOtpDeepLink(navDeepLink)

    private fun addOtpDeepLink(
        navDeepLink: NavDeepLinkDslBuilder,
    ) {
        // The prefix is joined with no separator, so routePrefix must end with whatever separator
        // the URI needs.
        navDeepLink.uriPattern = routePrefix + "OtpVerification?account_id={account_id}&login_type={login_type}&is_registered={is_registered}"
    }
}
