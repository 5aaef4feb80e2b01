/*
 * Sends a Profile to the ProfileAdd route as JSON through accept.
 */
package com.velvetia.android.navigation

import android.net.Uri
import androidx.navigation.NavHostController
import com.melleto.networkservice.model.Profile

internal class ProfileAddCallback(private val navController: NavHostController) : Function1<Profile, Unit> {
    override fun invoke(profile: Profile) {
        accept(profile)
    }

    fun accept(profile: Profile) {
        // A new Gson serializes the profile and Uri.encode percent-encodes the JSON, so characters
        // such as { or & cannot break the query parameter.
        navController.navigate("ProfileAdd?profile=" + Uri.encode(com.google.gson.Gson().toJson(profile)))
    }
}
