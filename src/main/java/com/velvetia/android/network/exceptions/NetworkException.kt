/*
 * Network failure with a status code. The constructor message is kept as given, but later
 * assignments to message are rewritten by code, keeping the text only for 400 and region-block
 * 403.
 */
package com.velvetia.android.network.exceptions

open class NetworkException(val code: Int, message: String = "") : Exception(message) {

    override var message: String = message
        set(value) {
            field = when (code) {
                400 -> value
                403 ->
                    when (this) {
                        is RegionBlockException -> value
                        else -> "Forbidden"
                    }
                500 -> "Internal Server Error"
                502 -> "Bad Gateway"
                else -> "Unknown Error"
            }
        }
}
