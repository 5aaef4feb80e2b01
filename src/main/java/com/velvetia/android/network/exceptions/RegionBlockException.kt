/*
 * Region-block failure: a 403 NetworkException whose message is the fixed error-code text.
 */
package com.velvetia.android.network.exceptions

class RegionBlockException : NetworkException(403, REGION_BLOCK_ERROR_MESSAGE) {

    companion object {
        const val REGION_BLOCK_ERROR_MESSAGE = "error code: 1009"
    }

}
