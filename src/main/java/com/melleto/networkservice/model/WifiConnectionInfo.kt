/*
 * Groups three optional string readings of a Wi-Fi connection, each defaulting to null.
 */
package com.melleto.networkservice.model

data class WifiConnectionInfo(
    val rssi: String? = null,
    val wifiLinkSpeed: String? = null,
    val securityType: String? = null
)
