/*
 * Keeps the app's user settings, tokens, ad data and cached JSON in one private SharedPreferences
 * file named USER_PREFS, which callers read and write through typed properties and functions on a
 * singleton object. init must run once before any other member, because every accessor goes
 * through the lateinit sharedPref field and throws until it is set. Each setter opens its own
 * editor and commits with apply, so the new value can be read at once while the disk write happens
 * later. When a key is absent, each read returns its own default, so the non-null String accessors
 * never yield null for a missing key.
 */
package com.velvetia.android

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.model.PopupAnnouncementPref
import com.velvetia.android.model.SubtitleType
import com.velvetia.android.model.response.UserModel

object UserPreferences {
    /**
     * Set only by init; reading any property before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPref: SharedPreferences

    // The callers reach the store as UserPreferences.instance (Java: UserPreferences.getInstance()).
    @JvmStatic val instance: UserPreferences get() = this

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
     * Defaults to true, so a fresh install treats the cached profile as out of date until false is
     * stored.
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

    /**
     * An absent key reads as ko here, while getLanguageCode still tells an absent key apart from a
     * stored ko.
     */
    var userLanguage: String
        get() = sharedPref.getString("PREF_USER_LANGUAGE", "ko")!!
        set(value) = sharedPref.edit().putString("PREF_USER_LANGUAGE", value).apply()

    /**
     * The default is built from UserProfile.GUEST with a new Gson on every read of an absent key,
     * so an unset store returns the guest profile's JSON.
     */
    var userProfileJson: String
        get() = sharedPref.getString("PREF_USER_PROFILE_JSON", Gson().toJson(UserProfile.GUEST))!!
        set(value) = sharedPref.edit().putString("PREF_USER_PROFILE_JSON", value).apply()

    var userToken: String
        get() = sharedPref.getString("PREF_USER_TOKEN", "")!!
        set(value) = sharedPref.edit().putString("PREF_USER_TOKEN", value).apply()

    // The older View/Activity stack's membership tier, kept as the API's playLevel string.
    enum class PlayLevel { FREE, PLUS, PREMIUM }

    /**
     * Raw playLevel string as stored; setUserInfo writes an empty string when the model has none.
     */
    var playLevelStr: String
        get() = sharedPref.getString("PREF_PLAY_LEVEL", "")!!
        set(value) = sharedPref.edit().putString("PREF_PLAY_LEVEL", value).apply()

    fun setPlayLevel(level: String) { playLevelStr = level }

    /**
     * Matches ignoring case, so plus gives PLUS; an empty or unknown string gives FREE.
     */
    fun getPlayLevel(): PlayLevel =
        PlayLevel.values().firstOrNull { it.name.equals(playLevelStr, ignoreCase = true) } ?: PlayLevel.FREE

    // The older stack's search history, oldest first, as a JSON array.
    fun getSearchKeywordHistory(): MutableList<String> =
        Gson().fromJson(sharedPref.getString("PREF_SEARCH_HISTORY", "[]"), Array<String>::class.java).toMutableList()

    /**
     * Removing before adding moves a repeated keyword to the end: [a, b, c] plus a becomes [b, c,
     * a]. The list has no size cap.
     */
    fun addSearchKeyword(keyword: String) =
        saveSearchKeywordHistory(getSearchKeywordHistory().apply { remove(keyword); add(keyword) })

    fun removeSearchHistoryKeyword(keyword: String) =
        saveSearchKeywordHistory(getSearchKeywordHistory().apply { remove(keyword) })

    /**
     * Replaces the whole stored array in one apply.
     */
    private fun saveSearchKeywordHistory(list: List<String>) =
        sharedPref.edit().putString("PREF_SEARCH_HISTORY", Gson().toJson(list)).apply()

    // The older stack's signed-in user, kept from its UserModel (setAuthenticationInfo/setUserInfo).
    val userId: String? get() = sharedPref.getString("PREF_OLD_USER_ID", null)
    val email: String get() = sharedPref.getString("PREF_OLD_EMAIL", "")!!
    /**
     * Assigning null goes through putString with null, which Android treats as removing the key,
     * so the getter then returns null.
     */
    var paidSubscription: String?
        get() = sharedPref.getString("PREF_OLD_PAID_SUBSCRIPTION", null)
        set(value) = sharedPref.edit().putString("PREF_OLD_PAID_SUBSCRIPTION", value).apply()

    /**
     * Falls back to the Facebook email only when the plain email is empty.
     */
    fun getAnyEmail(): String = email.ifEmpty { sharedPref.getString("PREF_OLD_FB_EMAIL", "")!! }
    /**
     * Only setAuthenticationInfo writes this id and only logout removes it, so the login state
     * follows those two calls.
     */
    fun isLoggedIn(): Boolean = userId != null
    fun isFacebookUser(): Boolean = sharedPref.getBoolean("PREF_OLD_FB_USER", false)
    /**
     * Both read getPlayLevel, so a missing or unknown level counts as neither paid nor premium.
     */
    fun isPaidMember(): Boolean = getPlayLevel() != PlayLevel.FREE
    fun isPremiumMember(): Boolean = getPlayLevel() == PlayLevel.PREMIUM
    fun getUserGuid(): String = sharedPref.getString("PREF_OLD_USER_GUID", "")!!
    fun setUserGuid(guid: String) = sharedPref.edit().putString("PREF_OLD_USER_GUID", guid).apply()

    /**
     * Stores the id first and then the profile fields through setUserInfo, in separate apply
     * commits.
     */
    fun setAuthenticationInfo(user: UserModel, password: String? = null) {
        // The password is not kept.
        sharedPref.edit().putString("PREF_OLD_USER_ID", user.id).apply()
        setUserInfo(user)
    }

    fun setUserInfo(user: UserModel?) {
        // A null model changes nothing and leaves any earlier user fields in place.
        if (user == null) return
        // The Facebook flag is true when hasConnectedFbAccount is 1 or when loggedInMethod equals
        // facebook exactly, case included.
        sharedPref.edit().putString("PREF_OLD_EMAIL", user.email).putString("PREF_OLD_FB_EMAIL", user.fbEmail)
            .putBoolean("PREF_OLD_FB_USER", user.hasConnectedFbAccount == 1 || user.loggedInMethod == "facebook").apply()
        // A null guid keeps the previously stored one instead of clearing it.
        user.userGuid?.let { setUserGuid(it) }
        playLevelStr = user.playLevel ?: ""
        paidSubscription = user.paidSubscription
    }

    /**
     * Clears only the older stack's user keys and play level, in one commit. Token, userToken,
     * profile JSON, search history and language stay stored.
     */
    fun logout() = sharedPref.edit().remove("PREF_OLD_USER_ID").remove("PREF_OLD_EMAIL")
        .remove("PREF_OLD_FB_EMAIL").remove("PREF_OLD_FB_USER").remove("PREF_OLD_USER_GUID").remove("PREF_PLAY_LEVEL")
        .remove("PREF_OLD_PAID_SUBSCRIPTION").apply()

    // The older stack's language as an index: 0 Korean, 1 English (2 and 3 from its oldest menu), over userLanguage.
    private val languageCodes = listOf("ko", "en", "za", "zh")
    val languageStr: String get() = userLanguage
    // -1 while no language has been stored (the older splash screen then picks one from the device).
    fun getLanguageCode(): Int =
        if (!sharedPref.contains("PREF_USER_LANGUAGE")) -1 else languageCodes.indexOf(userLanguage).let { if (it < 0) 1 else it }
    /**
     * Codes outside 0..3, negatives included, store en. For example, 7 stores en and 2 stores za.
     * A stored language that is not in the list reads back as 1.
     */
    fun setLanguageCode(code: Int) { userLanguage = languageCodes.getOrElse(code) { "en" } }

    // The older stack's category filters per category guid.
    fun getFilterSort(guid: String?): Int = sharedPref.getInt("PREF_FILTER_SORT_$guid", 16)
    /**
     * Each key contains the guid as text, so every null guid shares the one key ending in null.
     * Absent keys read as 16 for sort and season and 1536 for subtitle.
     */
    fun setFilterSort(guid: String?, value: Int) = sharedPref.edit().putInt("PREF_FILTER_SORT_$guid", value).apply()
    fun getFilterSeason(guid: String?): Int = sharedPref.getInt("PREF_FILTER_SEASON_$guid", 16)
    fun setFilterSeason(guid: String?, value: Int) = sharedPref.edit().putInt("PREF_FILTER_SEASON_$guid", value).apply()
    fun getFilterSubtitle(guid: String?): Int = sharedPref.getInt("PREF_FILTER_SUBTITLE_$guid", 1536)
    fun setFilterSubtitle(guid: String?, value: Int) = sharedPref.edit().putInt("PREF_FILTER_SUBTITLE_$guid", value).apply()

    fun getIABUSPrivacyString(): String = sharedPref.getString("PREF_IAB_US_PRIVACY", "")!!
    fun setIABUSPrivacyString(value: String) = sharedPref.edit().putString("PREF_IAB_US_PRIVACY", value).apply()

    var isPlayerHelpShown: Boolean
        get() = sharedPref.getBoolean("PREF_PLAYER_HELP_SHOWN", false)
        set(value) = sharedPref.edit().putBoolean("PREF_PLAYER_HELP_SHOWN", value).apply()
    var appInstanceId: String
        get() = sharedPref.getString("PREF_APP_INSTANCE_ID", "")!!
        set(value) = sharedPref.edit().putString("PREF_APP_INSTANCE_ID", value).apply()
    var adInformation: String
        get() = sharedPref.getString("PREF_AD_INFORMATION", "")!!
        set(value) = sharedPref.edit().putString("PREF_AD_INFORMATION", value).apply()
    var prefFacebookAdsAvailable: Boolean
        get() = sharedPref.getBoolean("PREF_FACEBOOK_ADS_AVAILABLE", false)
        set(value) = sharedPref.edit().putBoolean("PREF_FACEBOOK_ADS_AVAILABLE", value).apply()
    var castVolume: Float
        get() = sharedPref.getFloat("PREF_CAST_VOLUME", 1f)
        set(value) = sharedPref.edit().putFloat("PREF_CAST_VOLUME", value).apply()

    // The older player's chosen subtitle; until one is chosen, the one of the app's language.
    fun getSelectedSubtitleType(): SubtitleType =
        SubtitleType.values().firstOrNull { it.name == sharedPref.getString("PREF_SELECTED_SUBTITLE", null) }
            ?: if (getLanguageCode() == 0) SubtitleType.TYPE_KOREAN else SubtitleType.TYPE_ENGLISH
    /**
     * Stores the enum name, so renaming a SubtitleType constant makes old values fall back to the
     * language default. With no language stored, getLanguageCode is -1 and that default is
     * English.
     */
    fun setSelectedSubtitle(type: SubtitleType) = sharedPref.edit().putString("PREF_SELECTED_SUBTITLE", type.name).apply()

    /**
     * Unset keys give version -1, time 0 and never-show false.
     */
    fun getPreviousPopupAnnouncement(): PopupAnnouncementPref = PopupAnnouncementPref(
        sharedPref.getInt("PREF_POPUP_VERSION", -1), sharedPref.getLong("PREF_POPUP_TIME", 0L),
        sharedPref.getBoolean("PREF_POPUP_NEVER_SHOW", false))

    /**
     * Writes all three values in one commit, so they are read back together.
     */
    fun setPopupAnnouncement(version: Int, popupTime: Long, isNeverShowChecked: Boolean) = sharedPref.edit()
        .putInt("PREF_POPUP_VERSION", version).putLong("PREF_POPUP_TIME", popupTime)
        .putBoolean("PREF_POPUP_NEVER_SHOW", isNeverShowChecked).apply()

    /**
     * Opens the private USER_PREFS file. Android returns one instance per name within a process,
     * so a repeated call points at the same data.
     */
    fun init(context: Context) {
        sharedPref = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE)
    } // init
} // UserPreferences
