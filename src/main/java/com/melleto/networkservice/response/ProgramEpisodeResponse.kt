/*
 * Places a whole episode list response under result, on top of BaseResponse.
 */
package com.melleto.networkservice.response

data class ProgramEpisodeResponse(
    val result: ProgramEpisodeListResponse
)
: BaseResponse()
