package com.velvetia.android.navigation

import androidx.navigation.NavHostController
import com.melleto.networkservice.model.Profile

internal class ProfileAddCallback(private val navController: NavHostController) : Function1<Profile, Unit> {
    override fun invoke(profile: Profile) {
        accept(profile)
    }

    /**
     * Same shape as ProfileEditCallback. Only the route name differs: ProfileAdd.
     */
    fun accept(profile: Profile) {
        navController.navigate("ProfileAdd?profile=" + com.google.gson.Gson().toJson(profile))
    }
}
