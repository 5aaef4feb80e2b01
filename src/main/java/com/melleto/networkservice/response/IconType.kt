/*
 * Icon kinds; Gson matches each lowercase JSON string to its constant.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

enum class IconType {
    @SerializedName("account") ACCOUNT,
    @SerializedName("subscription") SUBSCRIPTION,
    @SerializedName("hot") HOT
}
