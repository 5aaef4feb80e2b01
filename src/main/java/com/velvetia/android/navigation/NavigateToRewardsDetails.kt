/*
 * Navigates to RewardsProgramDetails with the given id inserted as-is as the program_id query
 * value.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class NavigateToRewardsDetails(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(programId: String) {
        navController.navigate("RewardsProgramDetails?program_id=$programId")
    }
}
