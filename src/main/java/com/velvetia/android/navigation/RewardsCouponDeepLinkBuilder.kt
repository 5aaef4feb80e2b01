/*
 * Sets a deep link pattern of baseRoute followed by the RewardsCoupon route, whose program_id and
 * is_redeemed placeholders are filled from the matching link query values; no separator is added.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class RewardsCouponDeepLinkBuilder(
    private val baseRoute: String
) : Function1<NavDeepLinkDslBuilder, Unit> {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        configureRewardsCouponDeepLink(navDeepLink)
    }

    fun configureRewardsCouponDeepLink(navDeepLinkDslBuilder: NavDeepLinkDslBuilder) {
        navDeepLinkDslBuilder.uriPattern = "$baseRoute" + "RewardsCoupon?program_id={program_id}&is_redeemed={is_redeemed}"
    }
}
