/*
 * Fetches the client base configuration using a newly built default API service.
 */
package com.velvetia.android.repository

import android.content.Context

class ClientBaseConfigRepository(context: Context) : ApiRepository(context) {

    suspend fun fetchClientBaseConfig() = createApiService().getClientBaseConfig()
}
