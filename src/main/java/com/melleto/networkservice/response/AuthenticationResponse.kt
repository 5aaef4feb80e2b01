/*
 * Wraps a nullable user token result alongside the inherited base response fields.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.UserToken

data class AuthenticationResponse(val result: UserToken ?)  : BaseResponse()
