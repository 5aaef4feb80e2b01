// Stand-in for the Amazon Publisher Services (APS) SDK's AdError, which no registry here serves.
package com.amazon.device.ads

class AdError(val code: ErrorCode, val message: String) {
    enum class ErrorCode { NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }
}
