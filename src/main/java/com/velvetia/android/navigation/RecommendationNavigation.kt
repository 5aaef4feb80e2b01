package com.velvetia.android.navigation

import androidx.navigation.w

class RecommendationNavigation(private val navController: w) : (String, String) -> Unit {
    override fun invoke(recommendation: String, programSlug: String) {
        navigateToRecommendation(recommendation = recommendation, programSlug = programSlug)
    }

    fun navigateToRecommendation(recommendation: String, programSlug: String) {
        navController.V()
        navController.R("Recommendation?autoplay_recommendation=" + recommendation + "&program_slug=" + programSlug, RecommendationPopUp.recommendationPopUpOptions)
    }
}
