/*
 * Builds paged streams of programs and of a program's episodes, and fetches a single program by
 * slug. Each Pager gets a factory lambda that Paging calls whenever it needs a new PagingSource,
 * such as after invalidation. Every source therefore gets a service from createApiService() and
 * the same captured filter values.
 */
package com.velvetia.android.repository

import android.content.Context
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.melleto.networkservice.datasource.ProgramEpisodeSource
import com.melleto.networkservice.datasource.ProgramSource
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.ProgramListItem
import com.melleto.networkservice.model.VideoCCLanguage
import com.melleto.networkservice.request.Order
import com.melleto.networkservice.request.ReleaseStatus
import com.velvetia.android.viewmodel.EpisodeKindItem
import kotlinx.coroutines.flow.Flow

class ProgramRepository(context: Context) : ApiRepository(context) {

    suspend fun fetchProgram(slug: String) = createApiService().requestProgram(slug)

    /**
     * The filters are captured when the Pager is built, so changing one means calling getPrograms
     * again and collecting the new flow. Pages hold 40 items, and the next load starts once the
     * user is within 20 items of the loaded end.
     */
    fun getPrograms(
        categories: Int? = null,
        categorySlug: String,
        genres: Int? = null,
        genresSlug: String? = null,
        releaseStatus: ReleaseStatus? = null,
        language: VideoCCLanguage? = null,
        provider: String? = null,
        order: Order? = null,
        search: String? = null,
        debug: Boolean = false
    ): Flow<PagingData<ProgramListItem>> {
        return Pager(
            config = PagingConfig(
                pageSize = 40,
                prefetchDistance = 20,
                initialLoadSize = 40
            )
        ) {
            ProgramSource(
                createApiService(),
                categories,
                categorySlug,
                genres,
                genresSlug,
                releaseStatus,
                language,
                provider,
                order,
                search,
                debug
            )
        }.flow
    }


    /**
     * This uses half the program paging sizes: 20 per page, prefetching 10 items before the end.
     * Only the slug and kind of episodeKindItem reach the source.
     */
    fun getEpisodes(episodeKindItem: EpisodeKindItem): Flow<PagingData<Episode>> =
        Pager(
            config = PagingConfig(
                pageSize = 20,
                prefetchDistance = 10,
                initialLoadSize = 20
            )
        ) {

            ProgramEpisodeSource(createApiService(), episodeKindItem.slug, episodeKindItem.kind)
        }.flow


}
