/*
 * Carries a device response whose nested config and update objects are read from the JSON keys
 * config and update.
 */
package com.velvetia.android.model.response

import com.google.gson.annotations.SerializedName

/**
 * Of the plain fields, only authStatus is an Int, while the rest are strings.
 */
data class DeviceModel (
        val success: String,

        val errorCode: String,
        val errorMessage: String,
        val accessToken: String,
        val authStatus: Int,
        val language: String,
        val device: String,
        val userGuid: String,
        val isKooliUser: String,
        val popupMessage: String,
        @SerializedName("config")
        val configModel: ConfigModel,
        @SerializedName("update")
        val updateModel: UpdateModel
)
