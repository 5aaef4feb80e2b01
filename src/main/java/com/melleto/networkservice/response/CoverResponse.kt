/*
 * Carries a single cover as result, inheriting code, title, debug and messages.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Cover

data class CoverResponse(val result: Cover) : BaseResponse()
