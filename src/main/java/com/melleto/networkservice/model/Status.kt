/*
 * Maps lowercase JSON status strings to constants through Gson, and value repeats the same string
 * for use outside JSON parsing.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class Status(val value: String) {
    @SerializedName("created") CREATED("created"),
    @SerializedName("processing") PROCESSING("processing"),
    @SerializedName("completed") COMPLETED("completed"),
    @SerializedName("trashed") TRASHED("trashed"),
    @SerializedName("deleted") DELETED("deleted"),
    @SerializedName("failed") FAILED("failed")
}
