/*
 * Optional network details; each field defaults to null when unknown.
 */
package com.melleto.networkservice.model

data class ConnectivityInfo(
    val networkCapabilities: String? = null,
    val dnsServerList: List<String>? = null,
    val isVpnActive: Boolean? = null
)
