/*
 * Immutable result carrying an error flag plus optional update, region-block and auth-status
 * details, each defaulted.
 */
package com.velvetia.android.model.result

data class DeviceResult (
    val isError: Boolean,
    val isUpdateAvailable: Boolean = false,
    val isForceUpdate: Boolean = false,
    val updateUrl: String? = null,
    val isRegionBlock: Boolean = false,
    val authStatus: Int = 0
)
