/*
 * Gson maps the JSON strings "CS" and "AD" to these two constants.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class ContactUsKind {
    @SerializedName("CS")
    CS,

    @SerializedName("AD")
    AD
}
