/*
 * Adds itself as a request listener once registration completes. For each ready request it blocks
 * the calling thread for up to 200 ms while fetching a MobileFuse token, then attaches it. A
 * failure or timeout is only logged and leaves the request unchanged.
 */
package com.valtator.request

import android.util.Log
import com.valtator.Nimbus
import com.valtator.internal.RegistrationListener
import com.valtator.internal.application
import com.valtator.internal.log
import com.valtator.request.RequestBuilder.RequestListener
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

public object MobileFuseDemandProvider : RequestListener {
    public class RegistrationCallback : RegistrationListener {
        override fun onRegistered() {
            Registry.listeners.add(MobileFuseDemandProvider)
        }
    }

    override fun onRequestReady(request: RequestBuilder) {
        // Requests whose source extension has omidpn equal to "Google" are skipped.
        if (request.request.source?.ext?.get("omidpn") == "Google") return
        runBlocking { modifyRequest(request) }
    }

    private suspend fun modifyRequest(request: RequestBuilder) {
        // runCatching also catches the timeout exception from withTimeout, so it never reaches the
        // request builder.
        runCatching { withTimeout(200) { Nimbus.application.awaitBiddingToken() } }.also { result ->
            result.onSuccess { request.request.attachTokenData(it) }
            result.onFailure { log(Log.INFO, "Error retrieving MobileFuse bidder token") }
        }
    }
}
