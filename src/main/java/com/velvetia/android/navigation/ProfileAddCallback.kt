package com.velvetia.android.navigation

import androidx.navigation.l
import androidx.navigation.w
import com.melleto.networkservice.model.Profile

internal class ProfileAddCallback(private val navController: w) : Function1<Profile, Unit> {
    override fun invoke(profile: Profile) {
        accept(profile)
    }

    /**
     * Same shape as ProfileEditCallback. Only the route name differs: ProfileAdd.
     */
    fun accept(profile: Profile) {
        l.S(navController, "ProfileAdd?profile=" + com.google.gson.f().t(profile), null, null, 6, null)
    }
}
