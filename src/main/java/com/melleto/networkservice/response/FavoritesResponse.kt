/*
 * Carries a single FavoritesProgram under the plural key results.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.FavoritesProgram

data class FavoritesResponse(
    val results: FavoritesProgram

): BaseResponse()
