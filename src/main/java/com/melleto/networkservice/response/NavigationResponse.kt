/*
 * Declares code, title and messages itself instead of extending BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Navigation

data class NavigationResponse (
    val code: String,
    val title: String,
    val messages: Map<String, String>,
    val result: Navigation
)
