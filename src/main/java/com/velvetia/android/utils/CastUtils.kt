/*
 * Reports whether the Cast framework can be used. Play Services must report success, and the
 * shared CastContext must also be obtained without throwing.
 */
package com.velvetia.android.utils

import android.content.Context

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.velvetia.android.common.ODKLog

object CastUtils {

    val tag = CastUtils::class.java.simpleName

    fun isCastApiAvailable(context: Context): Boolean {
        val available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        ODKLog.d(tag, "isGooglePlayServicesAvailable [$available]")
        ODKLog.d(tag, "GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) [${GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)}]")
        // Getting the shared CastContext here only checks that it initializes. Any exception makes
        // the result false, even when Play Services is available.
        return try{
            CastContext.getSharedInstance(context)
            available
        } catch (e: Exception) {
            ODKLog.e(tag, "CastContext initialization error [${e.message}]")
            false
        }
    }

}
