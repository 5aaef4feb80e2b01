/*
 * Nests the favourites list response under result, extending BaseResponse.
 */
package com.melleto.networkservice.response

class FavoritesProgramResponse (
    val result: FavoritesProgramListResponse
):BaseResponse() {
}
