/*
 * Carries the version, store link and force-update flag from snake_case JSON keys; forceUpdate is
 * kept as a String.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class ClientVersion(
    @SerializedName("client_version")
    val clientVersion: String,
    @SerializedName("store_link")
    val storeLink: String,
    @SerializedName("force_update")
    val forceUpdate: String
)
