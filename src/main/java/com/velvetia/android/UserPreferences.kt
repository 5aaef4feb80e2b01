package com.velvetia.android

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.model.PopupAnnouncementPref
import com.velvetia.android.model.response.UserModel

/**
 * Process-wide accessor over the "USER_PREFS" file. init must run before any property is read or
 * written, or the lateinit store throws. Setters use apply(), so a new value is readable at once
 * while the disk write happens later.
 */
object UserPreferences {
    private lateinit var sharedPref: SharedPreferences

    // The callers reach the store as UserPreferences.instance.
    @JvmStatic val instance: UserPreferences get() = this

    /**
     * The !! on string getters holds because every read has a non-null default and setters accept
     * only non-null strings; unset keys read as that default.
     */
    var adId: String
        get() = sharedPref.getString("PREF_AD_ID", "")!!
        set(value) = sharedPref.edit().putString("PREF_AD_ID", value).apply()

    var currentSubscriptionsJson: String
        get() = sharedPref.getString("PREF_CURRENT_SUBSCRIPTIONS_JSON", "")!!
        set(value) = sharedPref.edit().putString("PREF_CURRENT_SUBSCRIPTIONS_JSON", value).apply()

    var isKcpDataAnalytics: Boolean
        get() = sharedPref.getBoolean("PREF_KCP_DATA_ANALYTICS", false)
        set(value) = sharedPref.edit().putBoolean("PREF_KCP_DATA_ANALYTICS", value).apply()

    var interstitialAdUnit: String
        get() = sharedPref.getString("PREF_INTERSTITIAL_AD_UNIT", "")!!
        set(value) = sharedPref.edit().putString("PREF_INTERSTITIAL_AD_UNIT", value).apply()

    var isLat: Int
        get() = sharedPref.getInt("PREF_IS_LAT", 0)
        set(value) = sharedPref.edit().putInt("PREF_IS_LAT", value).apply()

    /**
     * Defaults to true, so a profile that was never fetched counts as stale.
     */
    var isUserProfileStale: Boolean
        get() = sharedPref.getBoolean("PREF_USER_PROFILE_STALE", true)
        set(value) = sharedPref.edit().putBoolean("PREF_USER_PROFILE_STALE", value).apply()

    var profileToken: String
        get() = sharedPref.getString("PREF_PROFILE_TOKEN", "")!!
        set(value) = sharedPref.edit().putString("PREF_PROFILE_TOKEN", value).apply()

    var subscriptionsProductsJson: String
        get() = sharedPref.getString("PREF_SUBSCRIPTIONS_PRODUCTS_JSON", "")!!
        set(value) = sharedPref.edit().putString("PREF_SUBSCRIPTIONS_PRODUCTS_JSON", value).apply()

    var uuid: String
        get() = sharedPref.getString("PREF_UUID", "")!!
        set(value) = sharedPref.edit().putString("PREF_UUID", value).apply()

    var token: String
        get() = sharedPref.getString("PREF_TOKEN", "")!!
        set(value) = sharedPref.edit().putString("PREF_TOKEN", value).apply()

    var userLanguage: String
        get() = sharedPref.getString("PREF_USER_LANGUAGE", "ko")!!
        set(value) = sharedPref.edit().putString("PREF_USER_LANGUAGE", value).apply()

    /**
     * With nothing stored, each read returns a freshly serialized guest profile; nothing is saved
     * until the setter runs.
     */
    var userProfileJson: String
        get() = sharedPref.getString("PREF_USER_PROFILE_JSON", Gson().toJson(UserProfile.GUEST))!!
        set(value) = sharedPref.edit().putString("PREF_USER_PROFILE_JSON", value).apply()

    var userToken: String
        get() = sharedPref.getString("PREF_USER_TOKEN", "")!!
        set(value) = sharedPref.edit().putString("PREF_USER_TOKEN", value).apply()

    // The older View/Activity stack's user, language and membership, set from its UserModel.
    enum class PlayLevel { FREE, PLUS, PREMIUM }

    val userId: String? get() = sharedPref.getString("PREF_USER_ID", null)
    val email: String get() = sharedPref.getString("PREF_EMAIL", "")!!
    val paidSubscription: String? get() = sharedPref.getString("PREF_PAID_SUBSCRIPTION", null)
    val playLevelStr: String? get() = sharedPref.getString("PREF_PLAY_LEVEL", null)
    val languageStr: String get() = if (getLanguageCode() == 0) "ko" else "en"

    fun getLanguageCode(): Int = sharedPref.getInt("PREF_LANGUAGE_CODE", 0)
    fun setLanguageCode(value: Int) = sharedPref.edit().putInt("PREF_LANGUAGE_CODE", value).apply()
    fun getUserGuid(): String = sharedPref.getString("PREF_USER_GUID", "")!!
    fun setUserGuid(value: String) = sharedPref.edit().putString("PREF_USER_GUID", value).apply()
    fun getAnyEmail(): String = email.ifEmpty { sharedPref.getString("PREF_FB_EMAIL", "")!! }
    fun isLoggedIn(): Boolean = userId != null
    fun isFacebookUser(): Boolean = sharedPref.getBoolean("PREF_FACEBOOK_USER", false)
    fun getPlayLevel(): PlayLevel = PlayLevel.values().firstOrNull { it.name.equals(playLevelStr, true) } ?: PlayLevel.FREE
    fun isPremiumMember(): Boolean = getPlayLevel() == PlayLevel.PREMIUM

    fun setUserInfo(user: UserModel) {
        sharedPref.edit().putString("PREF_USER_ID", user.id).putString("PREF_EMAIL", user.email)
            .putString("PREF_FB_EMAIL", user.fbEmail).putBoolean("PREF_FACEBOOK_USER", user.hasConnectedFbAccount == 1)
            .putString("PREF_PLAY_LEVEL", user.playLevel).putString("PREF_PAID_SUBSCRIPTION", user.paidSubscription)
            .putString("PREF_USER_GUID", user.userGuid ?: getUserGuid()).apply()
    }

    fun setAuthenticationInfo(user: UserModel, password: String = "") {
        setUserInfo(user)
        sharedPref.edit().putString("PREF_PASSWORD", password).apply()
    }

    fun logout() {
        sharedPref.edit().remove("PREF_USER_ID").remove("PREF_EMAIL").remove("PREF_FB_EMAIL").remove("PREF_FACEBOOK_USER")
            .remove("PREF_PLAY_LEVEL").remove("PREF_PAID_SUBSCRIPTION").remove("PREF_PASSWORD").remove("PREF_USER_GUID").apply()
    }

    // The older stack's ads and announcement members.
    fun getIABUSPrivacyString(): String = sharedPref.getString("PREF_IAB_US_PRIVACY_STRING", "")!!
    fun setIABUSPrivacyString(value: String) = sharedPref.edit().putString("PREF_IAB_US_PRIVACY_STRING", value).apply()
    fun setPrefFacebookAdsAvailable(value: Boolean) = sharedPref.edit().putBoolean("PREF_FACEBOOK_ADS_AVAILABLE", value).apply()
    var adInformation: String
        get() = sharedPref.getString("PREF_AD_INFORMATION", "")!!
        set(value) = sharedPref.edit().putString("PREF_AD_INFORMATION", value).apply()

    fun getPreviousPopupAnnouncement() = PopupAnnouncementPref(sharedPref.getInt("PREF_POPUP_VERSION", 0),
        sharedPref.getLong("PREF_POPUP_TIME", 0L), sharedPref.getBoolean("PREF_POPUP_NEVER_SHOW", false))

    fun setPopupAnnouncement(version: Int, popupTime: Long, isNeverShowChecked: Boolean) = sharedPref.edit()
        .putInt("PREF_POPUP_VERSION", version).putLong("PREF_POPUP_TIME", popupTime).putBoolean("PREF_POPUP_NEVER_SHOW", isNeverShowChecked).apply()

    fun init(context: Context) {
        sharedPref = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE)
    } // init
} // UserPreferences
