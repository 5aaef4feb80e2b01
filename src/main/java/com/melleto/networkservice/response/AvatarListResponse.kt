/*
 * Holds a list of avatars plus code, title and messages, declared directly rather than inherited
 * from BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Avatar

data class AvatarListResponse(
    val code: String,
    val title: String,
    val messages: Map<String,String>,
    val result: List<Avatar>
)
