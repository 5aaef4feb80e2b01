/*
 * Reads the installed app's version name and compares dotted versions by turning each into one
 * integer. isUpdateAvailable parses both strings and reports an update only when both parse and
 * the store version is higher.
 */
package com.velvetia.android.util

import android.app.Application

class AppVersionChecker(private val application: Application) {
    /**
     * This sentinel marks any version that cannot be parsed.
     */
    private val invalidVersionCode = -1

    fun getVersionName(): String =
        try {
            // A null versionName makes !! throw, and the catch turns that into an empty string.
            application.packageManager.getPackageInfo(application.packageName, 0).versionName!!
        } catch (_: Exception) {
            ""
        }

    /**
     * 3자리를 분리해서 versionCode와 같이 수치로 변환한다.
     */
    fun parseVersionCode(appVersion: String): Int {
        val versionCodeList = appVersion.split(".")

        return if (versionCodeList.size != 3) {
            invalidVersionCode
        } else {
            // For example, "2.3.15" gives 2*1000000 + 3*10000 + 15 = 2030015.
            try {
                versionCodeList[0].toInt() * 1000000 +
                        versionCodeList[1].toInt() * 10000 +
                        versionCodeList[2].toInt()
            } catch (_: NumberFormatException) {
                invalidVersionCode
            }
        }
    }

    fun isUpdateAvailable(appVersion: String, storeAppVersion: String): Boolean {
        val appVersionCode = parseVersionCode(appVersion)
        val storeAppVersionCode = parseVersionCode(storeAppVersion)

        // "2.3.15" against "2.4.0" compares 2030015 with 2040000 and returns true.
        return ((appVersionCode != invalidVersionCode) &&
            (storeAppVersionCode != invalidVersionCode) &&
            (storeAppVersionCode > appVersionCode))
    }
}
