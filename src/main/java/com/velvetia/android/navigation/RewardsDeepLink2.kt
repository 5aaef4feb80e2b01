package com.velvetia.android.navigation

import androidx.navigation.o

class RewardsDeepLink2(private val prefix: String) : (o) -> Unit {
    override fun invoke(navDeepLink: o) {
        navDeepLink.b(prefix + "RewardsProgramDetails?program_id={program_id}")
    }
}
