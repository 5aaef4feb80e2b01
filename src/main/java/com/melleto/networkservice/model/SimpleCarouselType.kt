/*
 * Lists carousel kinds; Gson reads each from the lowercase string in its SerializedName, so JSON
 * "special" becomes SPECIAL.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class SimpleCarouselType {
    @SerializedName(value = "special")
    SPECIAL,
    @SerializedName("local")
    LOCAL,
    @SerializedName(value = "normal")
    NORMAL,
    @SerializedName(value = "none")
    NONE;
}
