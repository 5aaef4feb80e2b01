package com.velvetia.android.navigation

import android.net.Uri
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.melleto.networkservice.model.Profile

/**
 * Navigates to profile add screen with profile data serialization
 */
class NavigateToProfileAddAction(
    /** Navigation controller for screen transitions */
    private val navController: NavHostController
) : (Profile) -> Unit {

    /** Navigates to profile add screen with serialized profile data */
    override fun invoke(profile: Profile) {
        // A new Gson instance serializes the whole profile to JSON, which becomes the profile
        // query argument.
        navController.navigate("ProfileAdd?profile=${Uri.encode(Gson().toJson(profile))}")
    }
}
