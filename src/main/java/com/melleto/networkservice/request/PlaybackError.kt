/*
 * Holds one playback failure report as a flat set of optional values: who was watching what, the
 * device and network state at that moment, the error itself and the player that raised it.
 */
package com.melleto.networkservice.request

/**
 * Every field defaults to null, so callers fill only what they know by named arguments; dnsServer
 * is the only list and vpnConnected the only flag.
 */
data class PlaybackError(
    val userId: String? = null,
    val profileId: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val contentId: String? = null,
    val siteId: String? = null,
    val sourceUrl: String? = null,
    val downloadFile: String? = null,

    val deviceModel: String? = null,
    val osVersion: String? = null,
    val deviceId: String? = null,
    val rssi: String? = null,
    val wifiLinkSpeed: String? = null,
    val securityType: String? = null,
    val networkCapabilities: String? = null,
    val dnsServer: List<String>? = null,
    val frequency: String? = null,
    val carrierName: String? = null,
    val ipv4Address: String? = null,
    val ipv6Address: String? = null,
    val networkInterfaceType: String? = null,
    val proxyConfiguration: String? = null,
    val vpnConnected: Boolean? = null,
    val networkBlockedStatus: String? = null,

    val errorCode: String? = null,
    val errorName: String? = null,
    val errorCause: String? = null,
    val errorMessage: String? = null,

    val playerName: String? = null,
    val playerVersion: String? = null,
)
