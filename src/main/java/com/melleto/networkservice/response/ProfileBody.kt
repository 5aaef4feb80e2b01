/*
 * Wraps a single Profile, which is the body nested inside a profile response.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Profile

data class ProfileBody(
    val profile: Profile
)
