/*
 * Wraps the favorites endpoints. Adding, removing one and removing all are single suspend calls
 * that return the raw Retrofit Response, while getFavorites streams the list through a Pager
 * backed by FavoritesSource. Each call creates its own API service.
 */
package com.velvetia.android.repository

import android.content.Context
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.melleto.networkservice.datasource.FavoritesSource
import com.melleto.networkservice.model.FavoritesProgram
import com.melleto.networkservice.request.FavoritesCreateRequest
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.FavoritesResponse
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

class FavoritesRepository(context: Context) : ApiRepository(context) {

    /**
     * The program slug goes inside a request body; removal instead passes it as a named argument.
     */
    suspend fun createFavorite(programSlug: String): Response<FavoritesResponse> {
        return createApiService().createUserFavorites(FavoritesCreateRequest(programSlug = programSlug))
    }

    suspend fun removeAllFavorites(): Response<BaseResponse> {
        return createApiService().removeAllUserFavorites()
    }

    suspend fun removeFavorite(programSlug: String): Response<BaseResponse> {
        return createApiService().removeUserFavorites(slug = programSlug)
    }

    /**
     * Uses the same paging sizes as the EPG listing: 20 items per page and for the initial load,
     * with a prefetch when the viewer is within 10 items.
     */
    fun getFavorites(): Flow<PagingData<FavoritesProgram>> {
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 10,
                initialLoadSize = 20
            )
        ) {
            // A new FavoritesSource with a new API service is built whenever Pager needs a fresh
            // source.
            FavoritesSource(apiService = createApiService())
        }.flow
    }
}
