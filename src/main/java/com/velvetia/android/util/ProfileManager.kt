/*
 * Holds the signed-in account and the selected profile as state flows, starting from the guest and
 * empty defaults. Changes should go through updateUserProfile and setSignedProfile, which also
 * push them to analytics and OneSignal. The read-only flows let observers watch those same values.
 */
package com.velvetia.android.util

import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics
import com.onesignal.OneSignal
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

object ProfileManager {

    /**
     * userProfileFlow is this same object typed read-only, and writing userProfileState directly
     * skips the analytics and OneSignal updates.
     */
    val userProfileState = MutableStateFlow(UserProfile.GUEST)
    val userProfileFlow: StateFlow<UserProfile> = userProfileState
    val profileState = MutableStateFlow(Profile.EMPTY)
    val profileFlow: StateFlow<Profile> = profileState

    var signedIn = false

    private fun sendSubscriptionType(profile: UserProfile) {
        val subscriptionJson = JSONObject().apply {
            this.put(
                "subscription_type",
                if (profile.isGuest()) {
                    "guest"
                } else {
                    // Only signed-in users send their subscription type; guests are always tagged
                    // "guest".
                    profile.subscriptionType.value
                }
            )
        }

        OneSignal.sendTags(subscriptionJson)
    }

    fun setSignedProfile(profile: Profile) {
        Logger.debug("DataUtil", "profile setSignedProfile [$profile]")
        profileState.value = profile

        AnalyticsTracker.apply {
            setProfileInfo(profile)
            logAppFlyerEvent("profile_switch")
        }
    }

    fun updateUserProfile(userProfile: UserProfile) {
        userProfileState.value = userProfile
        AnalyticsTracker.setUserInfo(userProfile)
        KcpAnalytics.setUserProfile(userProfile)
        // Guests get an empty external id instead of their numeric id.
        OneSignal.setExternalUserId(if (userProfile.isGuest()) "" else userProfile.id.toString())
        sendSubscriptionType(userProfile)
    }
}
