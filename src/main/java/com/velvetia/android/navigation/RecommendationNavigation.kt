/*
 * Replaces the current entry with the Recommendation screen: it pops first, then navigates with
 * both values in the query. For example ("true", "news") gives
 * "Recommendation?autoplay_recommendation=true&program_slug=news", with RecommendationPopUp's
 * single-top options.
 */
package com.velvetia.android.navigation

import androidx.navigation.NavHostController

class RecommendationNavigation(private val navController: NavHostController) : (String, String) -> Unit {
    override fun invoke(recommendation: String, programSlug: String) {
        navigateToRecommendation(recommendation = recommendation, programSlug = programSlug)
    }

    fun navigateToRecommendation(recommendation: String, programSlug: String) {
        navController.popBackStack()
        navController.navigate("Recommendation?autoplay_recommendation=" + recommendation + "&program_slug=" + programSlug, RecommendationPopUp.recommendationPopUpOptions)
    }
}
