/*
 * Writes each log line to Firebase Crashlytics as a breadcrumb and, when enabled, to Logcat. error
 * also sets custom keys from a report, usually made by buildReport. Before that, it can add
 * network details gathered by NetworkInfoUtil. Then, if a throwable was given, it records it as a
 * non-fatal event.
 */
package com.velvetia.android.util

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.melleto.networkservice.HttpHeaderUtil

object Logger {

    /**
     * Never assigned in this object, so Logcat output only appears for calls that pass forceLog =
     * true.
     */
    private var debugEnabled: Boolean = false

    private val crashlytics = Firebase.crashlytics

    /**
     * Missing values become empty strings, except the SIM operator and VPN state, which fall back
     * to descriptive text.
     */
    private fun addNetworkInfo(context: Context, report: CustomKeysAndValues.Builder) {
        val networkInfo = NetworkInfoUtil(context)
        val wifiConnectionInfo = networkInfo.getWifiConnectionInfo()
        val connectivityInfo = networkInfo.getConnectivityInfo()

        report.putString(
            "Network Capability",
            connectivityInfo?.networkCapabilities ?: ""
        )
        report.putString(
            "DNS Server",
            connectivityInfo?.dnsServerList?.toString() ?: ""
        )
        report.putString(
            "Sim Operator",
            networkInfo.getSimOperator() ?: "unknown or on wifi"
        )
        report.putString(
            "Rssi",
            wifiConnectionInfo?.rssi ?: ""
        )
        report.putString(
            "Security Type",
            wifiConnectionInfo?.securityType ?: ""
        )
        report.putString(
            "VPN ACTIVE",
            connectivityInfo?.isVpnActive?.toString() ?: "unknown"
        )
    }

    fun buildReport(
        title: String = "",
        message: String = "",
        code: String = "",
        internalErrorMessage: String = "",
        malformedVideoJson: String = "",
    ): CustomKeysAndValues.Builder {
        // All six keys are always set, with omitted arguments stored as empty strings, so every
        // report carries the same key set.
        return CustomKeysAndValues.Builder()
            .putString("HTTP User Agent", HttpHeaderUtil.ODXUserAgent)
            .putString("ODX API title", title)
            .putString("ODX API code", code)
            .putString("ODS API message", message)
            .putString("Internal Error message", internalErrorMessage)
            .putString("Malformed Video JSON", malformedVideoJson)
    }

    fun debug(logTag: String, message: String, forceLog: Boolean = false) {
        // Every level passes the tagged line to crashlytics.log, whether or not Logcat output is
        // enabled.
        crashlytics.log("$logTag: $message")

        if (debugEnabled || forceLog) {
            Log.d(logTag, message)
        }
    }

    fun info(logTag: String, message: String, forceLog: Boolean = false) {
        crashlytics.log("$logTag: $message")

        if (debugEnabled || forceLog) {
            Log.i(logTag, message)
        }
    }

    fun warn(logTag: String, message: String, forceLog: Boolean = false) {
        crashlytics.log("$logTag: $message")

        if (debugEnabled || forceLog) {
            Log.w(logTag, message)
        }
    }

    fun error(logTag: String, message: String, forceLog: Boolean = false, throwable: Throwable? = null, report: CustomKeysAndValues.Builder? = null, context: Context? = null) {

        crashlytics.log("$logTag: $message")

        if (debugEnabled || forceLog) {
            Log.e(logTag, message)
        }

        // Without a report an empty builder is used, so network details can still be added and
        // setCustomKeys still runs.
        val errorReport = report ?: CustomKeysAndValues.Builder()

        // Network details are only gathered when a context is passed, since NetworkInfoUtil needs
        // it for system services.
        if (context != null) {
            addNetworkInfo(context, errorReport)
        }

        crashlytics.setCustomKeys(errorReport.build())

        // Without a throwable, only the log line and the keys reach Crashlytics, and no non-fatal
        // event is recorded.
        if (throwable != null) {
            crashlytics.recordException(throwable)
        }
    }
}
