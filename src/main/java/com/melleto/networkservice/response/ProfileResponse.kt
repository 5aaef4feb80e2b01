/*
 * Has the same fields as the profile list response, but result holds one wrapped ProfileBody.
 */
package com.melleto.networkservice.response

data class ProfileResponse(
    val code: String,
    val title: String,
    val messages: Map<String, String>,
    val result: ProfileBody
)
