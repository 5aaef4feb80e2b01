/*
 * Sign-out envelope whose single result field is nullable, so every caller has to handle null.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.SignOutResult

data class SignOutResponse(
    val signOutResult: SignOutResult?
) : BaseResponse()
