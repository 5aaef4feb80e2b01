/*
 * Gson model of a request's client details and payload.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * Any-typed fields accept whatever JSON shape arrives.
 */
data class Request(
    @SerializedName("user_agent")
    val userAgent: String,

    val ip: String,

    val country: String,

    @SerializedName("custom_headers")
    val customHeaders: Any,

    val qs: Any,

    val body: Any
)
