/*
 * Gson model of an account's registration state and login type.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * All three fields use snake_case JSON keys.
 */
data class RegistrationStatus(
    @SerializedName("login_type")
    val loginType: LoginType,
    @SerializedName("is_registered")
    val isRegistered: Boolean,
    @SerializedName("account_id")
    val accountId: String
)
