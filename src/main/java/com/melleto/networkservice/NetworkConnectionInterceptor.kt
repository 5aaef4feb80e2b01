package com.melleto.networkservice

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a call with NoConnectivityException before it proceeds when the device has no active
 * network of a known transport.
 */
internal class NetworkConnectionInterceptor(private val context: Context) : Interceptor {

    private fun isConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager

        // Check if the network is active and connected
        val activeNetwork = connectivityManager.activeNetwork

        // With no active network, or no capabilities for it, the device is treated as offline.
        if (activeNetwork == null) {
            // There's no active network
            return false
        }

        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(
                activeNetwork
            )

        if (networkCapabilities == null) {
            // Device do not have network access
            return false
        }

        // Check for common network types
        return when {
            // Any one of these transports counts as connected. Internet capability and network
            // validation are not checked.
            networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) -> true

            networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR

            ) -> true

            networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_ETHERNET
            ) -> true

            networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_BLUETOOTH
            ) -> true

            networkCapabilities.hasTransport(
                NetworkCapabilities.TRANSPORT_USB
            ) -> true

            else -> false
        }
    }

    /**
     * NoConnectivityException is an IOException, so OkHttp reports it as a failed call instead of
     * an unexpected crash.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Check network connectivity
        if (!isConnected()) {
            // Throw new NoConnectivityException exception
            throw NoConnectivityException()
        }

        // Proceed with the original request
        val original =
            chain.request()

        // The rebuilt request equals the original; nothing is changed here.
        val request =
            original.newBuilder()
                .build()
        // Continue with a (possibly modified) request
        return chain.proceed(
            request
        )
    }
}
