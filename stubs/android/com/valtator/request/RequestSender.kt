// Stand-in for the Nimbus ad SDK's request sender (renamed com.valtator), which no registry here serves.
package com.valtator.request

import com.valtator.NimbusError

public object RequestSender {
    public var instance: Client = HttpRequestSender()

    public interface Client {
        public fun <T> sendRequest(request: RequestBuilder, callback: T) where T : NimbusResponse.ResponseCallback, T : NimbusError.ErrorCallback
    }
}

internal fun notifyResponse(response: NimbusResponse, callback: NimbusResponse.ResponseCallback) {
    callback.onAdResponse(response)
}

/** [code] is the HTTP status, or -1 for a transport failure and -2 for an unreadable answer. */
internal fun notifyError(code: Int, cause: Throwable, callback: NimbusError.ErrorCallback) {
    callback.onError(NimbusError(NimbusError.Type.NETWORK_ERROR, "Request failed ($code): ${cause.message}", cause))
}
