/*
 * Decides whether casting can be used: it logs Play services availability, then tries to obtain
 * the shared CastContext and reports any failure.
 */
package com.velvetia.android.util.chromcast

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.velvetia.android.util.Logger

object CastHelper {
    val TAG = CastHelper::class.java.simpleName

    fun initCast(context: Context): Boolean {

        // 0 means Google Play services are available
        val isGooglePlayServicesAvailable = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS

        Logger.debug(TAG, "isGooglePlayServicesAvailable [$isGooglePlayServicesAvailable]")

        // A throw here is caught and reported, so callers get false rather than a crash.
        try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            val errorMessage = "CastContext initialization error [${e.message}]"
            Logger.error(TAG, errorMessage, forceLog = true,
                    throwable = Throwable(errorMessage),
                    report = Logger.buildReport(message = errorMessage), context = context)
            return false
        }

        // Reached only when CastContext was obtained, so the result then depends on Play services
        // availability alone.
        return isGooglePlayServicesAvailable
    }
}
