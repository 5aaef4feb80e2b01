/*
 * Renewal outcomes that Gson parses from the lowercase strings renew, cancel and expire.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class RenewalType {
    @SerializedName("renew")
    RENEW,

    @SerializedName("cancel")
    CANCEL,

    @SerializedName("expire")
    EXPIRE,
}
