/*
 * Carries a list of FavoritesProgram results, extending BaseListResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.FavoritesProgram

data class FavoritesProgramListResponse (
    val results: List<FavoritesProgram>

):BaseListResponse()
