/*
 * Reads the device advertising ID and its limit-ad-tracking flag through Google Play services and
 * wraps them in Info. An empty ID with false is returned when Play services is unavailable or the
 * lookup throws, and failures are logged through Logger.
 */
package com.velvetia.android.util

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object AdvertisingIdProvider {
    val tag = AdvertisingIdProvider.javaClass.simpleName

    /**
     * 구글이 권장하는대로 하려면 background 스레드에서 실행되어야 하는 메소드이다.
     */
    @Suppress("SameParameterValue")
    fun fetchAdvertisingInfo(context: Context): Info {
        // This default is what gets returned on both the early exit and the exception path.
        var result = Info("", false)
        val enabled = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        if (!enabled) return result

        try {
            val adIdClientInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            result = Info.create(adIdClientInfo)
        } catch (e: Exception) {
            val errorMessage = "[AdIdClient] getAdvertisingIdInfo exception [${e.message}]"
            // The logged throwable is a new one built from the message, not the caught exception.
            Logger.error(tag, errorMessage, throwable = Throwable(errorMessage))
        }

        return result
    }

    data class Info(
        val advertisingId: String,
        val isLimitAdTrackingEnabled: Boolean,
    ) {
        companion object {
            /**
             * A null ID becomes an empty string, so advertisingId is never null.
             */
            fun create(adIdClientInfo: AdvertisingIdClient.Info) = Info(
                adIdClientInfo.id ?: "",
                adIdClientInfo.isLimitAdTrackingEnabled,
            )
        }
    }
}
