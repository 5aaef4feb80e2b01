/*
 * Keeps a consent string in a preference DataStore in step with OneTrust broadcasts, and starts
 * the OneTrust headless SDK. initialize registers a receiver for the action named by a string
 * resource, then calls startSDK. Each broadcast is turned into a ConsentChoice string and written
 * on a coroutine. finalize unregisters the receiver and is meant to follow initialize. A failed
 * unregister is logged and reported, not thrown.
 */
package com.velvetia.android.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.annotation.NonNull
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.velvetia.android.VelveTiaApplication
import com.velvetia.android.R
import com.velvetia.android.model.ConsentChoice
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.Response.OTResponse

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OneTrustManager(
    private val activity: VelveTiaApplication,
    private val dataStore: DataStore<Preferences>
) {

    private val tag = OneTrustManager::class.java.simpleName
    private val context: Context = activity.baseContext

    /** Saves the consent choice broadcast by OneTrust to the data store. */
    private val oneTrustReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra yields -1, which counts as opt-in below like any other nonzero
            // status. Only 0 maps to opt-out.
            val status = intent.getIntExtra("OTT_EVENT_STATUS", -1)
            val iabString = (if (status == 0) ConsentChoice.OPT_OUT else ConsentChoice.OPT_IN).iabString()
            Logger.debug(tag, "OneTrust Broadcast Received action: ${intent.action}, status = $status, iabString [$iabString]")
            // The write runs in a GlobalScope coroutine so onReceive returns at once. The
            // coroutine is not cancelled by finalize.
            GlobalScope.launch {
                dataStore.setIabString(iabString)
            }
        }
    }

    fun initialize() {
        Logger.debug(tag, "initialize")
        val oneTrustFilter = IntentFilter(context.getString(R.string.one_trust_category_targeting))
        // From API 33 (TIRAMISU) a runtime-registered receiver must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(oneTrustReceiver, oneTrustFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(oneTrustReceiver, oneTrustFilter)
        }

        val oneTrustSdk = OTPublishersHeadlessSDK(context)
        val sdkParams = OTSdkParams.SdkParamsBuilder.newInstance().build()

        // Storage location, domain id and language code come from string resources. Success and
        // failure are only logged, so callers are never told when the SDK is ready.
        oneTrustSdk.startSDK(context.getString(R.string.one_trust_storage_location), context.getString(R.string.one_trust_domain_id_prod), context.getString(R.string.one_trust_language_code), sdkParams, object : OTCallback {
            override fun onSuccess(@NonNull otSuccessResponse: OTResponse) {
                Logger.debug(tag, "OneTrust SDK initialization successful")
            }

            override fun onFailure(@NonNull otErrorResponse: OTResponse) {
                val message = "Failed to init OneTrust SDK [$otErrorResponse]"
                Logger.error(tag, message, throwable = Throwable(message), report = Logger.buildReport(message = message))
            }
        })
    }

    fun finalize() {
        try {
            context.unregisterReceiver(oneTrustReceiver)
        } catch (e: Exception) {
            val message = "unregisterReceiver[oneTrustBroadcastReceiver] failed $e"
            Logger.error(tag, "unregisterReceiver[oneTrustBroadcastReceiver] failed", throwable = Throwable(message), report = Logger.buildReport(message = message))
        }
    }
}
