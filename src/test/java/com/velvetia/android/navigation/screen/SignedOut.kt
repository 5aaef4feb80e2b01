package com.velvetia.android.navigation.screen

import com.google.gson.Gson
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.ProfileManager

/** Leaves the app signed out as its own sign-out does (the session is static, so it outlives a test). */
internal fun signedOut() {
    UserPreferences.userToken = ""
    UserPreferences.profileToken = ""
    UserPreferences.userProfileJson = Gson().toJson(UserProfile.GUEST)
    ProfileManager.updateUserProfile(UserProfile.GUEST)
    ProfileManager.setSignedProfile(Profile.EMPTY)
}
