/*
 * Takes a snapshot of the device's network state from system services. It covers the active
 * network's capabilities, DNS servers and VPN use, plus the Data Saver restriction, the SIM
 * operator name and Wi-Fi signal details. Each getter asks its service afresh on every call and
 * returns null when the service is missing. Logger.addNetworkInfo therefore supplies its own
 * defaults per field.
 */
package com.velvetia.android.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.getSystemService
import com.melleto.networkservice.model.ConnectivityInfo
import com.melleto.networkservice.model.WifiConnectionInfo

class NetworkInfoUtil(private val context: Context) {
    private val tag = NetworkInfoUtil::class.java.simpleName

    fun getConnectivityInfo(): ConnectivityInfo? {
        context.getSystemService<ConnectivityManager>()?.let {
            // Link properties and capabilities are both read for this one network, so the fields
            // describe the same connection.
            val activeNetwork: Network? = it.activeNetwork

            val networkProperties: LinkProperties? = it.getLinkProperties(activeNetwork)

            // Each DNS server address is stored as its InetAddress string form; with no link
            // properties the list stays empty rather than null.
            val dnsServerList: MutableList<String> = mutableListOf()

            networkProperties?.dnsServers?.forEach { inetAddress ->
                dnsServerList.add(inetAddress.toString())
            }

            val networkCapabilities: NetworkCapabilities? =
                it.getNetworkCapabilities(activeNetwork)

            return ConnectivityInfo(
                networkCapabilities = networkCapabilities?.toString(),
                dnsServerList = dnsServerList,
                isVpnActive = networkCapabilities?.hasTransport(
                    NetworkCapabilities.TRANSPORT_VPN
                )
            )
        }

        return null
    }

    /** Data Saver's background-data restriction (ConnectivityManager.RESTRICT_BACKGROUND_STATUS_*). */
    fun getNetworkBlockedStatus(): String? =
        context.getSystemService<ConnectivityManager>()?.restrictBackgroundStatus?.toString()

    @Suppress("MissingPermission")
    fun getSimOperator(): String? {
        // Only a missing TelephonyManager yields null, and Logger then writes its own fallback
        // text.
        context.getSystemService<TelephonyManager>()?.let {
            return it.simOperatorName
        }

        return null
    }

    fun getWifiConnectionInfo(): WifiConnectionInfo? {
        // The application context is used for the Wi-Fi service, and the as? cast gives null
        // instead of throwing.
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                ?: return null

        val wifiConnectionInfo = wifiManager.connectionInfo

        return wifiConnectionInfo?.let {
            WifiConnectionInfo(
                rssi = wifiConnectionInfo.rssi.toString(),
                wifiLinkSpeed = wifiConnectionInfo.linkSpeed.toString(),
                securityType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    wifiConnectionInfo.currentSecurityType.toString()
                } else {
                    null
                },
            ).also { info ->
                Logger.debug(
                    tag,
                    "rssi[${info.rssi}], linkSpeed[${info.wifiLinkSpeed}], serucityType[${info.securityType}]",
                )
            }
        }
    }
}
