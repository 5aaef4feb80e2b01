/*
 * Gson sends accessToken and expiresIn under the snake_case keys access_token and expires_in.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

data class SignInWithFacebookRequest(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
)
