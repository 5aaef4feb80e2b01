/*
 * Carries a ProgramList as result, on top of BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.ProgramList

data class ProgramsListResponse(val result: ProgramList)  : BaseResponse()
