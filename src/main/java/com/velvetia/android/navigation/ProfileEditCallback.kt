package com.velvetia.android.navigation

import android.net.Uri
import androidx.navigation.NavHostController
import com.melleto.networkservice.model.Profile

internal class ProfileEditCallback(private val navController: NavHostController) : Function1<Profile, Unit> {
    override fun invoke(profile: Profile) {
        accept(profile)
    }

    /**
     * A new Gson is built on every call. Its output is encoded before it is joined to
     * the route.
     */
    fun accept(profile: Profile) {
        // The profile travels as JSON in the route's query
        navController.navigate("ProfileEdit?profile=" + Uri.encode(com.google.gson.Gson().toJson(profile)))
    }
}
