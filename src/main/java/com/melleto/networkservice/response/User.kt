/*
 * Wraps a UserProfile under the JSON key user.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.UserProfile

data class User(
    val user: UserProfile
)
