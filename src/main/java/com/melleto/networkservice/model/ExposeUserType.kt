/*
 * User types that Gson reads from lowercase JSON strings, each mapped to one constant by
 * SerializedName.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class ExposeUserType {
    @SerializedName("guest")
    GUEST,
    @SerializedName("free")
    FREE,
    @SerializedName("plus")
    PLUS,
    @SerializedName("ppv")
    PPV,
    @SerializedName("adult")
    ADULT
}
