/*
 * Fetches one cover by its ID through a default API service.
 */
package com.velvetia.android.repository

import android.content.Context

class CoverRepository(context: Context) : ApiRepository(context) {

    suspend fun fetchCover(coverId: String) = createApiService().getCover(coverId)
}
