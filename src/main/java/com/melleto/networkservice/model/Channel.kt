/*
 * Holds optional channel timing; Gson reads start_time and end_time keys, leaving absent fields
 * null.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Channel(
    val duration: Int? = null,

    @SerializedName("start_time")
    val startTime: String? = null,

    @SerializedName("end_time")
    val endTime: String? = null,

    val sequence: Int? = null,
)
