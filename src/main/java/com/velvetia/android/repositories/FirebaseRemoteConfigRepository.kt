/*
 * Supplies ad-order lists and a popup announcement string from Firebase Remote Config,
 * initializing lazily on the first read. init obtains the instance and calls fetchRemoteConfig,
 * which sets in-app defaults, reads the values at once, and reads them again when fetchAndActivate
 * succeeds. Both getters call initAndFetchIfNeed first, so a failed init or fetch is retried on
 * the next read. If remoteAdConfig is still unset, the ad orders are parsed from the defaults XML
 * through parser, so setParser must be called before that path runs.
 */
package com.velvetia.android.repositories

import android.content.res.XmlResourceParser
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.velvetia.android.R
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.RemoteAdConfig
import org.xmlpull.v1.XmlPullParser
import javax.inject.Inject

class FirebaseRemoteConfigRepository @Inject constructor() {

    val tag: String = FirebaseRemoteConfigRepository::class.java.simpleName

    /**
     * These keys are used both for getString lookups and for matching key text in the defaults
     * XML.
     */
    val KEY_PREROLL_AD_CONFIG = "ad_config_preroll"
    val KEY_AD_CONFIG = "ad_config"
    val KEY_POPUP_ANNOUNCEMENT = "popup_announcement"

    private var isInitialized = false
    private var isFetched = false
    private lateinit var parser: XmlResourceParser
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private var popupAnnouncementJSONString = ""

    fun setParser(parser: XmlResourceParser) {
        this.parser = parser
    }

    fun init() {
        try {
            // If this throws IllegalStateException, isInitialized stays false and the next getter
            // calls init again.
            remoteConfig = Firebase.remoteConfig
            fetchRemoteConfig()
            isInitialized = true
        } catch (e: IllegalStateException) {
            ODKLog.e(tag, "Get Remote Config instance illegal State Exception", e)
        }
    }

    private fun fetchRemoteConfig() {
        // setDefaultsAsync returns a task that is not awaited, so the two reads just below are not
        // ordered after the defaults are applied.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteAdConfig = extractRemoteAdConfig()
        popupAnnouncementJSONString = extractPopupAnnouncement()
        // The listener runs later; until then the getters return the immediate reads. isFetched is
        // set only on success, so a failed fetch is repeated on the next read.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                remoteAdConfig = extractRemoteAdConfig()
                popupAnnouncementJSONString = extractPopupAnnouncement()
                isFetched = true
                ODKLog.d(tag, "Firebase Remote Config fetch successful!")
            } else {
                ODKLog.e(tag, "Firebase Remote Config fetch failed!", task.exception)
            }
        }
    }

    private fun extractRemoteAdConfig(): RemoteAdConfig {
        val prerollConfigValue = remoteConfig.getString(KEY_PREROLL_AD_CONFIG)
        val adConfigValue = remoteConfig.getString(KEY_AD_CONFIG)
        return RemoteAdConfig(convertAdOrderList(prerollConfigValue), convertAdOrderList(adConfigValue))
    }

    // Strips all whitespace, then splits the comma-separated ad order.
    private fun convertAdOrderList(adOrderValues: String): List<String> {
        // For example, " a, b ,c" becomes ["a", "b", "c"], and an empty string becomes [""].
        return adOrderValues.replace("\\s".toRegex(), "").split(",")
    }

    private fun extractPopupAnnouncement(): String {
        val announcement = remoteConfig.getString(KEY_POPUP_ANNOUNCEMENT)
        return announcement
    }

    private lateinit var remoteAdConfig: RemoteAdConfig
    fun getRemoteAdConfig(): RemoteAdConfig {
        initAndFetchIfNeed()
        // remoteAdConfig is left unset only when init threw before fetchRemoteConfig assigned it.
        if (!::remoteAdConfig.isInitialized) {
            setDefaultAdConfig()
        }
        return remoteAdConfig
    }

    private fun initAndFetchIfNeed() {
        // Only the first matching branch runs. An uninitialized repository only calls init, which
        // also fetches. Each read while initialized but unfetched starts another fetchAndActivate.
        when {
            !isInitialized -> {
                init()
            }
            !isFetched -> {
                fetchRemoteConfig()
            }
        }
    }

    // Reads the ad orders from the defaults XML: the text following a key's name is its value.
    private fun setDefaultAdConfig() {
        ODKLog.d(tag, "setDefaultAdConfig")
        var prerollConfig = ""
        var adConfig = ""
        var isReadingPreroll = false
        var isReadingAd = false
        // Starting at -1, which is not END_DOCUMENT, enters the loop before any event is read; the
        // first real event comes from parser.next.
        var eventType: Int = -1
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.TEXT -> {
                    val text = parser.text
                    // The value checks come before the key matches, so text equal to a key sets a
                    // flag, and the next TEXT event becomes its value. For example, ad_config
                    // followed by "x,y" gives adConfig "x,y".
                    if (isReadingPreroll) {
                        ODKLog.d(tag, "$KEY_PREROLL_AD_CONFIG = $text")
                        prerollConfig = text
                        isReadingPreroll = false
                    }
                    if (isReadingAd) {
                        ODKLog.d(tag, "$KEY_AD_CONFIG = $text")
                        adConfig = text
                        isReadingAd = false
                    }
                    if (KEY_PREROLL_AD_CONFIG == text) {
                        isReadingPreroll = true
                    }
                    if (KEY_AD_CONFIG == text) {
                        isReadingAd = true
                    }
                }
                else -> {}
            }
            eventType = parser.next()
        }
        // A key missing from the XML leaves its string empty, which becomes the list [""].
        remoteAdConfig = RemoteAdConfig(convertAdOrderList(prerollConfig), convertAdOrderList(adConfig))
    }


    /**
     * This returns "" until one of the reads has stored a value.
     */
    fun getPopupAnnouncementJSONString(): String {
        initAndFetchIfNeed()
        return popupAnnouncementJSONString
    }

}
