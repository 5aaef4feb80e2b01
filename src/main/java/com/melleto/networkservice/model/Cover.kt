/*
 * A cover entry read from JSON; Gson fills serviceName from "service_name".
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Cover(
    val id: Int,
    val slug: String,
    @SerializedName("service_name")
    val serviceName: String,
    val contents: CoverContents
)
