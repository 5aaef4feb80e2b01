/*
 * Provides a paged list of a program's content items for a RecyclerView, plus helpers to locate
 * episodes. At construction a LivePagedListBuilder is wired to a factory that makes a new
 * ContentListItemModelDataSource each time paging needs one. Each source is tied to
 * viewModelScope, and the latest one is kept in dataSource. Factory lets a ViewModelProvider build
 * this model with its programId.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.velvetia.android.datasource.ContentListItemModelDataSource
import com.velvetia.android.model.content_list_item.ContentListItemModel
import com.velvetia.android.model.response.EpisodeDetailModel
import com.velvetia.android.utils.Pair

const val PREFETCH_DISTANCE = 6

class ProgramEpisodesRecyclerViewModel(
        val programId: String): ViewModel() {
    /**
     * Reassigned on each factory create; reading it before the first create throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataSource: ContentListItemModelDataSource
    var nowPlayingPosition = 2
    val contentModelsLiveData: LiveData<PagedList<ContentListItemModel>>

    init {
        // Pages hold 20 items, and the next page loads once the list is within PREFETCH_DISTANCE
        // items of the loaded end. No null placeholders stand in for items not yet loaded.
        val config = PagedList.Config.Builder()
                .setPageSize(20)
                .setPrefetchDistance(PREFETCH_DISTANCE)
                .setEnablePlaceholders(false)
                .build()
        contentModelsLiveData = initializePagedListBuilder(programId, config).build()
    }

    fun findEpisodeDetailModel(episodeId: String,
                               episodeDetailModelList: List<EpisodeDetailModel>)
            : Pair<Int, EpisodeDetailModel>? {
        // Returns the first item whose id matches, together with its index, or null when none
        // matches or the list is empty.
        episodeDetailModelList.forEachIndexed { index, episodeDetailModel ->
            if (episodeDetailModel.id == episodeId) {
                val pair = Pair<Int, EpisodeDetailModel>()
                pair.first = index
                pair.second = episodeDetailModel
                return pair
            }
        }

        return null
    }

    private fun initializePagedListBuilder(programId: String, config: PagedList.Config)
            : LivePagedListBuilder<Int, ContentListItemModel> {
        val dataSourceFactory = object: DataSource.Factory<Int, ContentListItemModel>() {
            override fun create(): DataSource<Int, ContentListItemModel> {
                // viewModelScope cancels the source's coroutines when this ViewModel is cleared.
                dataSource = ContentListItemModelDataSource(viewModelScope, programId, 0)
                return dataSource
            }
        }

        return LivePagedListBuilder(dataSourceFactory, config)
    }

    fun calculateEpisodePosition(page: Int, positionInPage: Int): Int {
        // Each page adds 21, and 2 is added once: page 0, position 0 gives 2, and page 1, position
        // 3 gives 1 + 2 + 20 + 3 = 26. The 20 matches the page size set in init.
        return page + 2 + (page * 20) + positionInPage
    }

    data class Factory(val programId: String): ViewModelProvider.Factory {
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            return ProgramEpisodesRecyclerViewModel(programId) as T
        }
    }
}
