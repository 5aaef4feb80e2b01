package com.velvetia.android.navigation

import androidx.navigation.z

class RecommendationPopUp : (z) -> Unit {
    override fun invoke(navigate: z) {
        navigate.f(true)
    }
    companion object {
        val recommendationPopUpOptions = RecommendationPopUp()
    }
}
