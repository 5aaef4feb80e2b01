/*
 * Reads the Google advertising ID and returns the NOT_SUPPORTED marker when Play Services is
 * unavailable, when the lookup throws, or when no ID comes back.
 */
package com.velvetia.android.advertisement

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.velvetia.android.common.ODKLog

object AdIdClient {
    private val tag = AdIdClient::class.java.simpleName

    const val AD_ID_NOT_SUPPORTED = "NOT_SUPPORTED"

    fun getAdvertisingId(context: Context): String {
        if (GoogleApiAvailability.getInstance() .isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return AD_ID_NOT_SUPPORTED
        }

        return try {
            // The return inside run exits getAdvertisingId directly, so the trailing elvis only
            // applies when getAdvertisingIdInfo yields null.
            AdvertisingIdClient.getAdvertisingIdInfo(context)?.run {
                return id ?: AD_ID_NOT_SUPPORTED
            }
        } catch (e: Exception) {
            ODKLog.e(tag, "getAdvertisingIdInfo exception [${e.message}]", e)
            AD_ID_NOT_SUPPORTED
        } ?: AD_ID_NOT_SUPPORTED
    }
}
