/*
 * Names the known providers, each paired with the string Gson reads and writes for it.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class Provider(val value: String) {
    @SerializedName("gam")
    GAM("gam"),

    @SerializedName("publica")
    PUBLICA("publica"),
}
