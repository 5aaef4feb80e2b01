/*
 * Wraps a whole SearchListResponse as result, so search results are nested two envelopes deep.
 */
package com.melleto.networkservice.response

data class SearchResponse(
    val result: SearchListResponse
) : BaseResponse()
