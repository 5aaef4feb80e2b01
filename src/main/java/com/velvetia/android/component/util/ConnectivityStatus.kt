/*
 * ConnectivityStatus keeps a Compose state of whether a default network exists and shows a
 * no-internet alert while it is false. The state starts from the current active network. After
 * that, a default-network callback updates it, and the callback stays registered while the
 * composable is in composition.
 */
package com.velvetia.android.component.util

import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.getSystemService
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.AlertPopupDialog

// Shows the no-internet alert while the device has no default network.
@Composable
fun ConnectivityStatus() {
    val context = LocalContext.current
    val connectivityManager = remember { context.getSystemService<ConnectivityManager>() }
    var isConnected by remember { mutableStateOf(connectivityManager?.activeNetwork != null) }

    // Keyed on the remembered manager, so registration happens once per entry into composition,
    // and onDispose unregisters the same callback object.
    DisposableEffect(connectivityManager) {
        val callback = object : ConnectivityManager.NetworkCallback() {
            // When the system switches to another default network, onAvailable fires for it and
            // sets the flag again after onLost cleared it.
            override fun onAvailable(network: Network) { isConnected = true }
            override fun onLost(network: Network) { isConnected = false }
        }
        connectivityManager?.registerDefaultNetworkCallback(callback)
        onDispose { connectivityManager?.unregisterNetworkCallback(callback) }
    }

    // The alert stays composed for as long as isConnected is false; no dismiss action is wired to
    // it here.
    if (!isConnected) {
        AlertPopupDialog(
            title = stringResource(R.string.common_mobile_no_internet_connection_title),
            message = stringResource(R.string.common_mobile_no_internet_connection_msg),
            dismissText = stringResource(R.string.common_mobile_ok),
        )
    }
}
