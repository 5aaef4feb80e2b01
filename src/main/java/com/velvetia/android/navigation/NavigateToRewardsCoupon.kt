/*
 * Navigates to RewardsCoupon with the given id inserted as-is as program_id, and with is_redeemed
 * fixed to true.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class NavigateToRewardsCoupon(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(programId: String) {
        navController.navigate("RewardsCoupon?program_id=$programId&is_redeemed=true")
    }
}
