// Stand-in for the Nimbus ad SDK's error type (renamed com.valtator), which no registry here serves.
package com.valtator

public class NimbusError(
    public val type: Type,
    message: String?,
    cause: Throwable?,
) : Exception(message, cause) {
    public enum class Type { NETWORK_ERROR, CONTROLLER_ERROR, NOT_INITIALIZED, NO_BID }

    public fun interface ErrorCallback {
        public fun onError(error: NimbusError)
    }
}
