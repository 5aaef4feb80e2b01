/*
 * Holds a response code, a title, a messages map and a list of profiles as its result.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Profile

data class ProfileListResponse(
    val code: String,
    val title: String,
    val messages: Map<String, String>,
    val result: List<Profile>
)
