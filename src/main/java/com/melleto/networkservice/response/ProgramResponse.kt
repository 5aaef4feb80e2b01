/*
 * Carries one ProgramModel as result, on top of BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.ProgramModel

data class ProgramResponse(
    val result: ProgramModel
) : BaseResponse()
