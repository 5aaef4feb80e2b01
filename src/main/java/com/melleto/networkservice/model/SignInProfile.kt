/*
 * Pairs the token returned at sign-in with the signed-in user's Profile.
 */
package com.melleto.networkservice.model

data class SignInProfile(
    val token: String,
    val profile: Profile
)
