/*
 * Sort modes that Gson reads from the JSON strings "random" and "manual".
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class SortBy {
    @SerializedName("random")
    RANDOM,

    @SerializedName("manual")
    MANUAL
}
