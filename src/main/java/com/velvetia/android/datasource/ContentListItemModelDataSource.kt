/*
 * Pages a program's episodes into list items for a PageKeyedDataSource keyed by page index, with
 * PAGE_SIZE items per page. Each load runs in the given scope and calls getProgram with an item
 * offset: currentPosition for the first load, and page key times PAGE_SIZE after that. Each
 * response is turned into list items by getContentModelsFromEpisodeDetailModels and handed to the
 * paging callback. Initial and after loads also post the response on EventBus. A failure or null
 * response is logged and posts a ProgramLoadedMessageEvent carrying null.
 */
package com.velvetia.android.datasource

import androidx.paging.PageKeyedDataSource
import com.velvetia.android.common.ODKLog
import com.velvetia.android.message_event.NextPageLoadedMessageEvent
import com.velvetia.android.message_event.ProgramLoadedMessageEvent
import com.velvetia.android.model.Show
import com.velvetia.android.model.content_list_item.ContentListItemBannerAdModel
import com.velvetia.android.model.content_list_item.ContentListItemContentModel
import com.velvetia.android.model.content_list_item.ContentListItemModel
import com.velvetia.android.model.content_list_item.ContentListItemStaticBannerModel
import com.velvetia.android.model.content_list_item.ContentListItemTitleModel
import com.velvetia.android.model.response.EpisodeDetailModel
import com.velvetia.android.model.response.ProgramModel
import com.velvetia.android.network.NetworkServiceGenerator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * currentPosition is an item offset, not a page key; only loadInitial reads it.
 */
class ContentListItemModelDataSource(
    private val scope: CoroutineScope,
    private val programId: String,
    internal val currentPosition: Int
) : PageKeyedDataSource<Int, ContentListItemModel>() {

    private val tag: String = this::class.java.simpleName
    /**
     * Holds the subscription of the latest getProgram call, and its own callbacks dispose it once
     * they have handled a response or error.
     */
    private lateinit var programAPIDisposable: Disposable

    /**
     * Goes into error messages and into the item builder, which adds the header items only for
     * INITIAL.
     */
    enum class LoadType {
        INITIAL, BEFORE, AFTER
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ContentListItemModel>
    ) {
        // Example: currentPosition 45 with 20 items back gives next key 45 / 20 + 1 = 3, so the
        // first loadAfter asks for offset 60.
        scope.launch {
            // Starts at currentPosition and gives no previous key. Next key is the page after the
            // one holding currentPosition, only when a full page of 20 came back; a shorter page
            // ends paging.
            getProgram(LoadType.INITIAL, currentPosition) { response: ProgramModel ->
                callback.onResult(
                    getContentModelsFromEpisodeDetailModels(LoadType.INITIAL, response.data),
                    null, if (response.data.size == PAGE_SIZE) currentPosition / PAGE_SIZE + 1 else null
                )
                // Posted only on success; the error path posts the same event type with null
                // instead.
                EventBus.getDefault().post(ProgramLoadedMessageEvent(response))
            }
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ContentListItemModel>) {
        scope.launch {
            // Offset is key times PAGE_SIZE. The previous key is key - 1 only while key is above
            // FIRST_PAGE + 1, so key 3 gives 2, while key 1 gives null and backward paging stops.
            getProgram(LoadType.BEFORE, params.key * PAGE_SIZE) { response: ProgramModel ->
                callback.onResult(
                    getContentModelsFromEpisodeDetailModels(LoadType.BEFORE, response.data),
                    if (params.key > FIRST_PAGE + 1) params.key - 1 else null
                )
            }
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ContentListItemModel>) {
        scope.launch {
            // Key 3 asks for offset 60; a full page of 20 gives next key 4, and a shorter page
            // ends paging.
            getProgram(LoadType.AFTER, params.key * PAGE_SIZE) { response: ProgramModel ->
                callback.onResult(
                    getContentModelsFromEpisodeDetailModels(LoadType.AFTER, response.data),
                    if (response.data.size == PAGE_SIZE) params.key + 1 else null
                )
                // Carries the page key with the response so listeners can tell which page arrived.
                EventBus.getDefault().post(NextPageLoadedMessageEvent(params.key, response))
            }
        }
    }

    /**
     * Requests PAGE_SIZE items from offset position on the io scheduler and observes on the main
     * thread, so the callback and any EventBus posts run there.
     */
    internal fun getProgram(loadType: LoadType, position: Int, callback: (ProgramModel) -> Unit) {
        programAPIDisposable = NetworkServiceGenerator.api.program(programId, position.toString(), PAGE_SIZE.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    response?.let {
                        // The callback runs only for a non-null response; a null response goes to
                        // handleError instead.
                        callback(response)
                    } ?: handleError("Request program call error during $loadType load, ProgramModel is null")
                    programAPIDisposable.dispose()
                },
                { e ->
                    handleError("Request program call error during $loadType load -> $e")
                    programAPIDisposable.dispose()
                }
            )
    }

    /**
     * Posts ProgramLoadedMessageEvent(null) for every load type, so listeners of that event also
     * hear of failed BEFORE and AFTER loads.
     */
    private fun handleError(message: String) {
        ODKLog.e(tag, message, RuntimeException(message))
        EventBus.getDefault().post(ProgramLoadedMessageEvent(null))
    }

    /**
     * For INITIAL the list starts with a title and a static banner, so an empty response still
     * yields two items, while BEFORE or AFTER yields an empty list.
     */
    internal fun getContentModelsFromEpisodeDetailModels(loadType: LoadType, episodeDetailModels: List<EpisodeDetailModel>): List<ContentListItemModel> {
        val list = mutableListOf<ContentListItemModel>()

        if (loadType == LoadType.INITIAL) {
            list.add(ContentListItemTitleModel())
            list.add(ContentListItemStaticBannerModel())
        }

        episodeDetailModels.forEach {
            list.add(ContentListItemContentModel(Show(it)))
        }

        // A banner ad follows only a full page, so 20 episodes on INITIAL give 23 items and 19
        // give 21.
        if (episodeDetailModels.size == PAGE_SIZE) {
            list.add(ContentListItemBannerAdModel())
        }

        return list
    }

    companion object {
        /**
         * Items asked for per request; a response of exactly this size is also what allows a next
         * page.
         */
        const val PAGE_SIZE = 20
    }

}
