/*
 * Login methods; @SerializedName makes Gson read and write each one as its lowercase string.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class LoginType {
    @SerializedName("email")
    EMAIL,

    @SerializedName("apple")
    APPLE,

    @SerializedName("facebook")
    FACEBOOK,

    @SerializedName("phone")
    PHONE
}
