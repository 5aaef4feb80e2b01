package com.velvetia.android.navigation

import androidx.navigation.NavHostController
import com.melleto.networkservice.model.Profile

internal class ProfileEditCallback(private val navController: NavHostController) : Function1<Profile, Unit> {
    override fun invoke(profile: Profile) {
        accept(profile)
    }

    /**
     * A new com.google.gson.f is built on every call. Its output is joined to the route exactly as
     * returned.
     */
    fun accept(profile: Profile) {
        // The profile travels as JSON in the route's query
        navController.navigate("ProfileEdit?profile=" + com.google.gson.Gson().toJson(profile))
    }
}
