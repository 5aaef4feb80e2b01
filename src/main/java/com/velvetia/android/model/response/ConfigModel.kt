/*
 * Holds app configuration read from JSON by Gson, with @SerializedName mapping snake_case keys
 * onto camelCase properties.
 */
package com.velvetia.android.model.response

import com.google.gson.annotations.SerializedName

/**
 * The allow flags are typed as strings, and only watchingLogFrequency is nullable, so callers must
 * handle it being absent.
 */
data class ConfigModel(
        val skip: Int,
        val player: String,
        val ppv: String,
        @SerializedName("allow_register")
        val allowRegister: String,
        @SerializedName("allow_plus_content")
        val allowPlusContent: String,
        @SerializedName("allow_adult_content")
        val allowAdultContent: String,
        @SerializedName("allow_subscription")
        val allowSubscription: String,
        @SerializedName("watching_log_frequency")
        val watchingLogFrequency: String?
)
