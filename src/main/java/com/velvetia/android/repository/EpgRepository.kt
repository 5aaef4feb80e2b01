/*
 * Exposes paged EPG channel data as a Flow: a Pager asks its factory for an EPGSource, which
 * receives a new API service and the caller's filters unchanged.
 */
package com.velvetia.android.repository

import android.content.Context
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.melleto.networkservice.datasource.EPGSource
import com.melleto.networkservice.model.EPGChannel
import kotlinx.coroutines.flow.Flow

class EpgRepository(context: Context) : ApiRepository(context) {

    fun getEpgChannels(
        channelId: Int? = null,
        date: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        type: String? = null,
        isLat: Int,
        did: String,
        adId: String,
        debug: Boolean = false
    ): Flow<PagingData<EPGChannel>> {
        // Pages and the first load are 20 items each; the next page is requested once the viewer
        // is within 10 items of the loaded edge.
        return Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 10,
                initialLoadSize = 20
            )
        ) {
            // Pager calls this factory for each new paging source, such as after a refresh, so
            // each source gets its own API service.
            EPGSource(
                createApiService(),
                channelId,
                date,
                startDate,
                endDate,
                type,
                isLat,
                did,
                adId,
                debug
            )
        }.flow
    }
}
