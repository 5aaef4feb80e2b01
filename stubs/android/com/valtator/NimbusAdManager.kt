// Stand-in for the Nimbus ad SDK's request manager (renamed com.valtator), which no registry here serves.
package com.valtator

import android.content.Context
import com.valtator.request.NimbusResponse
import com.valtator.request.RequestBuilder
import com.valtator.request.RequestSender
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Sends auctions through the SDK copy's request sender (no Nimbus server here: no bid). */
public class NimbusAdManager {
    public interface Listener : NimbusResponse.ResponseCallback, NimbusError.ErrorCallback

    public fun makeRequest(context: Context, request: RequestBuilder, listener: Listener) {
        RequestSender.instance.sendRequest(request, listener)
    }

    public suspend fun makeRequest(context: Context, request: RequestBuilder): NimbusResponse =
        suspendCancellableCoroutine { continuation ->
            makeRequest(context, request, object : Listener {
                override fun onAdResponse(nimbusResponse: NimbusResponse) = continuation.resume(nimbusResponse)
                override fun onError(error: NimbusError) = continuation.resumeWithException(error)
            })
        }
}
