/*
 * Names content sources; SerializedName drives Gson mapping, while value keeps the same string for
 * code that needs it directly.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class Source(val value: String) {

    @SerializedName("inhouse")
    IN_HOUSE("inhouse"),

    @SerializedName("relay")
    RELAY("relay"),

    @SerializedName("mediahold")
    MEDIA_HOLD("mediahold"),

}
