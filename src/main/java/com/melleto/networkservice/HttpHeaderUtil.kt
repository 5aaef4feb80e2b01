/*
 * Keeps process-wide header names and the state used by the API client builders: the service name,
 * a form-factor flag and an app identifier payload. Call setupPayload before any requests are
 * sent, because ODXUserAgent reads contextPayload on every call and otherwise reports the default
 * package with version 0.0.0.
 */
package com.melleto.networkservice

import android.content.Context
import android.os.Build

object HttpHeaderUtil {
    const val KEY_ACCESS_TOKEN = "Authorization"
    const val KEY_PROFILE_TOKEN = "Profile-Token"
    const val KEY_ACCEPT_LANGUAGE = "Accept-Language"
    const val KEY_USER_AGENT = "User-Agent"
    const val KEY_ODX_USER_AGENT = "ODX-User-Agent"
    const val KEY_SERVICE_NAME = "Service-Name"
    const val KEY_ODK_SERVICE_NAME = "ODK-Service-Name"

    var serviceName: ServiceName = ServiceName.ODK
    var isMobile = true

    private var contextPayload = getDefaultPayload()

    /**
     * A null context produces the same payload as the default.
     */
    fun setupPayload(context: Context?) {
        val packageName = context?.packageName ?: "com.example.tvapp"

        val packageInfo =
            context?.packageManager?.getPackageInfo(packageName, 0)

        contextPayload =
            assembleContextParams(packageName = packageName, versionName = packageInfo?.versionName ?: "0.0.0")
    }

    val userAgent: String
        get() = System.getProperty("http.agent")

    val ODXUserAgent: String
        get() {
            // TV is never chosen here, and a false isMobile reports tablet.
            val deviceType = if (isMobile) DeviceType.MOBILE else DeviceType.TABLET

            // For example, payload com.example.tvapp/1.2 on Android 13, SDK 33, gives
            // com.example.tvapp/1.2 (Android/13(33); MODEL; mobile; MANUFACTURER).
            return "$contextPayload (" +
                "Android/${Build.VERSION.RELEASE}" +
                "(${Build.VERSION.SDK_INT})" +
                "; ${Build.MODEL}" +
                "; ${deviceType.value}" +
                "; ${Build.MANUFACTURER})"
        }

    private fun assembleContextParams(
        packageName: String,
        versionName: String
    ): String = "$packageName/$versionName"

    private fun getDefaultPayload(): String = assembleContextParams(
        packageName = "com.example.tvapp",
        versionName = "0.0.0"
    )

    enum class DeviceType(val value: String) {
        MOBILE("mobile"),
        TABLET("tablet"),
        TV("tv")
    }

    enum class ServiceName(val value: String) {
        ODK("odk"),
        ODL("odl"),
        ODC("odc"),
        ODV("odv")
    }
}
