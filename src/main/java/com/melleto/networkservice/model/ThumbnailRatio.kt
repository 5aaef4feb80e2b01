/*
 * Maps the JSON thumbnail orientation strings landscape and portrait to constants.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class ThumbnailRatio {
    @SerializedName("landscape") LANDSCAPE,
    @SerializedName("portrait") PORTRAIT
}
