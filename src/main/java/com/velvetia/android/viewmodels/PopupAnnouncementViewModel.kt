/*
 * Decides whether to show a popup announcement taken from Firebase Remote Config, and records when
 * it was shown. getAnnouncementInfo parses the JSON with Gson and fills title, message and
 * detailUrl from the Korean or English block. shouldShowPopupAnnouncement then compares the result
 * with the stored PopupAnnouncementPref and the device SDK level. When it passes, the announcement
 * is posted to the LiveData and its version and time are saved to UserPreferences. init must run
 * first, because the pref and the LiveData are lateinit and requestPopupAnnouncement,
 * popupAnnouncementInfo and shouldShowPopupAnnouncement read them.
 */
package com.velvetia.android.viewmodels

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.GsonBuilder
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.PopupAnnouncementInfo
import com.velvetia.android.model.PopupAnnouncementPref
import com.velvetia.android.repositories.FirebaseRemoteConfigRepository
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PopupAnnouncementViewModel
@Inject constructor() : ViewModel() {

    @Inject
    lateinit var firebaseRemoteConfigRepository: FirebaseRemoteConfigRepository

    // Version of the last announcement posted by this instance. setNeverShowChecked saves it, so
    // it stays 0 if nothing was posted.
    private var version: Int = 0
    private lateinit var popupAnnouncementPref: PopupAnnouncementPref
    private val tag = PopupAnnouncementViewModel::class.java.simpleName
    private lateinit var mutableLiveData: MutableLiveData<PopupAnnouncementInfo>

    fun init() {
        popupAnnouncementPref = getPreviousAnnouncementInfo()
        mutableLiveData = MutableLiveData()
    }

    fun getPreviousAnnouncementInfo() = UserPreferences.getPreviousPopupAnnouncement()

    fun requestPopupAnnouncement() {

        val popupAnnouncementInfo = getAnnouncementInfo()

        if (popupAnnouncementInfo != null &&
                shouldShowPopupAnnouncement(popupAnnouncementInfo = popupAnnouncementInfo)) {
            mutableLiveData.postValue(popupAnnouncementInfo)
            // Showing it resets the stored never-show flag to false and records the current time
            // in seconds.
            storeAnnouncementInfo(
                    version = popupAnnouncementInfo.version,
                    popupTime = getCurrentTimeInSecond(),
                    isNeverShowChecked = false)
            version = popupAnnouncementInfo.version
        }
    }

    fun popupAnnouncementInfo(): MutableLiveData<PopupAnnouncementInfo> = mutableLiveData

    private fun getAnnouncementInfo(): PopupAnnouncementInfo? {

        val popupAnnouncementJSONString = firebaseRemoteConfigRepository.getPopupAnnouncementJSONString()

        // Gson returns null for a null or empty JSON string, which makes this method return null.
        val gson = GsonBuilder().create()
        val popupAnnouncementInfo = gson.fromJson(popupAnnouncementJSONString, PopupAnnouncementInfo::class.java)

        if (popupAnnouncementInfo != null) {

            // Any language other than "ko" falls back to the English block.
            val isKoreanLanguage = UserPreferences.languageStr == "ko"

            popupAnnouncementInfo.title = if (isKoreanLanguage) popupAnnouncementInfo.ko.title else popupAnnouncementInfo.en.title
            popupAnnouncementInfo.message = if (isKoreanLanguage) popupAnnouncementInfo.ko.message else popupAnnouncementInfo.en.message
            popupAnnouncementInfo.detailUrl = if (isKoreanLanguage) popupAnnouncementInfo.ko.detailUrl else popupAnnouncementInfo.en.detailUrl

            ODKLog.d(tag, "Popup Announcement Version = ${popupAnnouncementInfo.version}, maxTargetOS = ${popupAnnouncementInfo.maxTargetOS}")
            ODKLog.d(tag, "message = ${popupAnnouncementInfo.message}")
            ODKLog.d(tag, "detail URL => ${popupAnnouncementInfo.detailUrl}")

            return popupAnnouncementInfo
        }
        return null
    }

    // Example: stored version 2 with latest 3 shows it, and stored 3 with latest 3 shows it only
    // once the one-day check passes. Stored 4 with latest 3 does not show it. The OS check runs
    // first and overrides all of these.
    fun shouldShowPopupAnnouncement(popupAnnouncementInfo: PopupAnnouncementInfo): Boolean {

        val latestVersion = popupAnnouncementInfo.version
        val maxTargetOs = popupAnnouncementInfo.maxTargetOS

        val version = popupAnnouncementPref.version
        val lastPopupTime = popupAnnouncementPref.lastPopupTime
        val isNeverShowChecked = popupAnnouncementPref.isNeverShowChecked

        if (!isTargetOsVersion(maxTargetOs))
            return false

        if (version < latestVersion) {
            return true
        }
        return version == latestVersion && shouldShowSameAnnouncementAgain(lastPopupTime, isNeverShowChecked)
    }

    // True when the device SDK level is at most the limit; for example, it is false on SDK 31 with
    // a limit of 30.
    private fun isTargetOsVersion(maxTargetOsVersion: Int): Boolean {
        return if (Build.VERSION.SDK_INT > maxTargetOsVersion) false else true
    }

    // Times are in seconds: with lastPopupTime 1000, now must exceed 87400, since 1000 plus 86400
    // must be strictly less than it.
    fun shouldShowSameAnnouncementAgain(lastPopupTime: Long, isNeverShowChecked: Boolean): Boolean = lastPopupTime + TimeUnit.DAYS.toSeconds(1) < getCurrentTimeInSecond() && !isNeverShowChecked

    private fun storeAnnouncementInfo(version: Int, popupTime: Long, isNeverShowChecked: Boolean) {
        UserPreferences.setPopupAnnouncement(version, popupTime, isNeverShowChecked)
    }

    private fun getCurrentTimeInSecond() = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())

    // This also overwrites the stored popup time with now, so the one-day wait restarts from this
    // call.
    fun setNeverShowChecked(isNeverShowChecked: Boolean) {
        storeAnnouncementInfo(
                version = version,
                popupTime = getCurrentTimeInSecond(),
                isNeverShowChecked = isNeverShowChecked)
    }
}
