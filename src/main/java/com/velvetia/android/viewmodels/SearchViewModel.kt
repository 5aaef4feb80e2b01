/*
 * Runs a keyword search against the network API and turns the programs and movies found into one
 * list of Show items. requestSearch makes the call on the IO scheduler and handles the result on
 * the main thread. A result goes through setResult and extractResult into the shared showList,
 * which is then posted to searchResult. A null result or an error posts null instead, so observers
 * must handle null.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.Show
import com.velvetia.android.model.response.SearchDetailsModel
import com.velvetia.android.model.response.SearchModel
import com.velvetia.android.network.NetworkServiceGenerator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchViewModel: ViewModel() {
    private val tag = javaClass.simpleName
    val searchResult = MutableLiveData<ArrayList<Show>>()
    private val showList = ArrayList<Show>()

    /**
     * Each call starts an independent request; overlapping calls post their results in the order
     * they finish.
     */
    fun requestSearch(keyword: String) {
        NetworkServiceGenerator.api.search(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Consumer<SearchModel> {
                    override fun accept(searchModel: SearchModel?) {
                        searchModel?.run {
                            setResult(this)
                        } ?: run {
                            ODKLog.e(tag, "SearchModel is null", Throwable("SearchModel is null"))
                            searchResult.postValue(null)
                        }
                    }
                }, object: Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        // Observers see null for a failed request just as for a null response,
                        // with no error detail.
                        searchResult.postValue(null)
                    }
                })
    }

    private fun setResult(searchModel: SearchModel) {
        // The same list instance is reused each time: it is cleared, filled with programs first
        // and then movies, and posted again.
        showList.clear()
        extractResult(searchModel.programs)
        extractResult(searchModel.movies)
        searchResult.postValue(showList)
    }

    /**
     * A null list adds nothing. Missing poster and tags become empty strings, and isMovie is true
     * only when type equals "movie".
     */
    private fun extractResult(searchDetailsModel: List<SearchDetailsModel>?) {
        searchDetailsModel?.forEach { searchDetailsModel ->
            Show().also { show ->
                show.programId = searchDetailsModel.id
                show.thumbnailUri = searchDetailsModel.mainPoster ?: ""
                show.information = searchDetailsModel.tags ?: ""
                show.title = searchDetailsModel.title
                show.isMovie = searchDetailsModel.type == "movie"
                show.slug = searchDetailsModel.slug
                show.setContentBadgeTypeString(searchDetailsModel.serviceContentType)
            }.let { show ->
                showList.add(show)
            }
        }
    }
}
