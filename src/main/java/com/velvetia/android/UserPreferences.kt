package com.velvetia.android

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.melleto.networkservice.model.UserProfile

/**
 * Process-wide accessor over the "USER_PREFS" file. init must run before any property is read or
 * written, or the lateinit store throws. Setters use apply(), so a new value is readable at once
 * while the disk write happens later.
 */
object UserPreferences {
    private lateinit var sharedPref: SharedPreferences

    // The callers reach the store as UserPreferences.instance.
    val instance: UserPreferences get() = this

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

    // The older View/Activity stack's membership tier, kept as the API's playLevel string.
    enum class PlayLevel { FREE, PLUS, PREMIUM }

    var playLevelStr: String
        get() = sharedPref.getString("PREF_PLAY_LEVEL", "")!!
        set(value) = sharedPref.edit().putString("PREF_PLAY_LEVEL", value).apply()

    fun setPlayLevel(level: String) { playLevelStr = level }

    fun getPlayLevel(): PlayLevel =
        PlayLevel.values().firstOrNull { it.name.equals(playLevelStr, ignoreCase = true) } ?: PlayLevel.FREE

    // The older stack's search history, oldest first, as a JSON array.
    fun getSearchKeywordHistory(): MutableList<String> =
        Gson().fromJson(sharedPref.getString("PREF_SEARCH_HISTORY", "[]"), Array<String>::class.java).toMutableList()

    fun addSearchKeyword(keyword: String) =
        saveSearchKeywordHistory(getSearchKeywordHistory().apply { remove(keyword); add(keyword) })

    fun removeSearchHistoryKeyword(keyword: String) =
        saveSearchKeywordHistory(getSearchKeywordHistory().apply { remove(keyword) })

    private fun saveSearchKeywordHistory(list: List<String>) =
        sharedPref.edit().putString("PREF_SEARCH_HISTORY", Gson().toJson(list)).apply()

    fun init(context: Context) {
        sharedPref = context.getSharedPreferences("USER_PREFS", Context.MODE_PRIVATE)
    } // init
} // UserPreferences
