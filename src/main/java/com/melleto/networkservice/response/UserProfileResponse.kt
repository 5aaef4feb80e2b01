/*
 * Wraps a single UserProfile as the result of a BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.UserProfile

data class UserProfileResponse(
    val result: UserProfile
): BaseResponse()
