/*
 * Exposes search results as a paged Flow in which Pager asks SearchSource for pages of 20,
 * starting with 20, and prefetches when 10 unseen items remain.
 */
package com.velvetia.android.repository

import android.content.Context
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.melleto.networkservice.datasource.SearchSource
import com.melleto.networkservice.model.SearchItemModel

class SearchRepository(context: Context) : ApiRepository(context) {
    fun searchPagingFlow(searchItemModel: SearchItemModel) =
        Pager(
            PagingConfig(
                pageSize = 20,
                prefetchDistance = 10,
                initialLoadSize = 20
            )
        ) {
            // Pager calls this factory for each new paging source, so every refresh gets a fresh
            // SearchSource.
            SearchSource(
                createApiService(),
                searchItemModel
            )
        }.flow
}
