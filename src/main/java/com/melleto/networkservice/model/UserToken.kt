/*
 * Pairs an authentication token string with the UserProfile it belongs to.
 */
package com.melleto.networkservice.model

data class UserToken(
    val token: String,
    val user: UserProfile
)
