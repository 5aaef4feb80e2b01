/*
 * Layout kinds Gson decodes from the strings landscape, portrait and list.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

enum class LayoutType {
    @SerializedName("landscape") LANDSCAPE,
    @SerializedName("portrait") PORTRAIT,
    @SerializedName("list") LIST
}
