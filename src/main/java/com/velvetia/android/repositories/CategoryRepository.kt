/*
 * Fetches the category list and publishes the response body to categoryListModelLiveData, or null
 * on error. clear disposes the most recent request so its callbacks stop posting.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData

import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.CategoryListModel
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator

import io.reactivex.disposables.Disposable

import retrofit2.Response

class CategoryRepository {

    private val tag = this.javaClass.simpleName
    val categoryListModelLiveData = MutableLiveData<CategoryListModel?>()
    private lateinit var disposable: Disposable

    fun requestCategoryList() {
        // Each call overwrites disposable, so clear disposes only the latest subscription.
        disposable = APIHelper.call(NetworkServiceGenerator.api.category())
            .subscribe(
                {
                    val result: Response<CategoryListModel> = it
                    // Retrofit's body() is null for non-success HTTP codes, so observers get null
                    // for those as well as for thrown errors.
                    val categoryListModel = result.body()
                    categoryListModelLiveData.postValue(categoryListModel)
                },
                {
                    ODKLog.e(tag, "error fetching category list", it)
                    categoryListModelLiveData.postValue(null)
                }
            )
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // The isInitialized check lets clear run safely before any request has been made.
        if (this::disposable.isInitialized && !disposable.isDisposed) {
            ODKLog.d(tag,"dispose")
            disposable.dispose()
        }
    }
}
