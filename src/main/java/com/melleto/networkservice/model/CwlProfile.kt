/*
 * Gson fills two String fields from the device_name and profile_name keys.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class CwlProfile(
    @SerializedName("device_name")
    val deviceName: String,
    @SerializedName("profile_name")
    val profileName: String
)
