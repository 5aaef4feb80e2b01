/*
 * Five String fields hold app and OS details; SerializedName maps the snake_case JSON keys, while
 * os matches its key directly.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("package_name")
    val packageName: String,
    @SerializedName("app_version")
    val appVersion: String,
    val os: String,
    @SerializedName("os_version")
    val osVersion: String,
    @SerializedName("device_identifier")
    val deviceIdentifier: String
)
