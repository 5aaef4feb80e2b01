/*
 * Builds the headers for outgoing HTTP requests: an Authorization header when a token is stored,
 * and a User-Agent built from a cached app-identity payload plus device fields. The payload starts
 * from fallback values and is replaced only when setupPayload runs. Until then, getHeaders reports
 * the default package with version 0.0.0 and code 0.
 */
package com.velvetia.android.utils

import android.content.Context
import android.os.Build

import com.velvetia.android.common.Information

object HTTPHeaderUtil {

    const val KEY_ACCESS_TOKEN = "Authorization"
    const val KEY_USER_AGENT = "User-Agent"

    /**
     * Read by every getHeaders call and overwritten on each setupPayload call.
     */
    private var contextPayload: String = getDefaultPayload()

    fun setupPayload(context: Context?) {
        val packageName = context?.packageName ?: "com.velvetia.android"
        val packageInfo = if (context != null) {
            context.packageManager?.getPackageInfo(packageName, 0)
        } else {
            null
        }
        val versionName = packageInfo?.versionName ?: "0.0.0"
        // longVersionCode exists from API 28 (P). Older releases read the int versionCode, widened
        // to Long.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo?.longVersionCode ?: 0L
        } else {
            packageInfo?.versionCode?.toLong() ?: 0L
        }
        contextPayload = assembleContextParams(packageName, versionName, versionCode)
    }

    fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        // A null or empty token leaves the header out rather than sending "Token " with nothing
        // after it.
        if (!Information.token.isNullOrEmpty()) {
            headers[KEY_ACCESS_TOKEN] = "Token ${Information.token}"
        }
        headers[KEY_USER_AGENT] = getUserAgent(payload = contextPayload)
        return headers
    }

    private fun getDefaultPayload() = assembleContextParams("com.velvetia.android", "0.0.0", 0)

    private fun assembleContextParams(packageName: String, versionName: String, versionCode: Long) = "$packageName/$versionName.$versionCode"

    private fun getUserAgent(payload: String) = "$payload (${Build.MODEL}; Android ${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT}); ${System.getProperty("os.arch")}; ${System.getProperty("java.vm.version")})"

}
