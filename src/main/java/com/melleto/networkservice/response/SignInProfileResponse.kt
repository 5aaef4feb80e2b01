/*
 * Sign-in reply that declares its own code, title and messages map rather than extending
 * BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.SignInProfile

data class SignInProfileResponse(
    val code: String,
    val title: String,
    val messages: Map<String, String>,
    val result: SignInProfile
)
