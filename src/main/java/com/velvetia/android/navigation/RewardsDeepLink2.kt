/*
 * Sets a deep link's URI pattern to the prefix plus RewardsProgramDetails, which takes program_id
 * from the query.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavDeepLinkDslBuilder

class RewardsDeepLink2(private val prefix: String) : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(navDeepLink: NavDeepLinkDslBuilder) {
        navDeepLink.uriPattern = prefix + "RewardsProgramDetails?program_id={program_id}"
    }
}
