/*
 * Wraps a User under the JSON key result, so the profile is read from result.user.
 */
package com.melleto.networkservice.response

data class UserProfileModifyResponse(
    val result: User
)
