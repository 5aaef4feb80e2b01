/*
 * Carries the values for creating a profile; only name and language have no default.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

/**
 * avatarId and isKid take snake_case keys via SerializedName; isKid defaults to false.
 */
data class ProfileCreateRequest(
    val name: String,
    val language: String,
    @SerializedName("avatar_id") val avatarId: Int? = null,
    val birthday: String? = null,
    val gender: String? = null,
    val pin: String? = null,
    @SerializedName("is_kid") val isKid: Boolean = false
)
