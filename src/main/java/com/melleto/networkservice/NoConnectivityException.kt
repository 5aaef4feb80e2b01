/*
 * Signals a missing network; its message is the NO_INTERNET_CONNECTION constant name.
 */
package com.melleto.networkservice

import java.io.IOException

class NoConnectivityException : IOException() {

    override val message: String
        get() = ErrorCode.Type.NO_INTERNET_CONNECTION.toString()
}
