/*
 * Fetches the navigation data with one suspend call that returns the raw Retrofit Response, using
 * the default API service.
 */
package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.response.NavigationResponse
import retrofit2.Response

class NavigationRepository(context: Context) : ApiRepository(context) {
    suspend fun getNavigation(): Response<NavigationResponse> {
        return createApiService().getNavigation()
    }
}
