/*
 * Fetches one category's details through the Rx API and publishes the result to
 * categoryDetailModelLiveData for a screen to observe. The request runs on the io scheduler and
 * results are delivered on the main thread.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.CategoryDetailModel
import com.velvetia.android.network.NetworkServiceGenerator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CategoryListingViewModel : ViewModel() {

    private val tag = javaClass.simpleName
    val categoryDetailModelLiveData = MutableLiveData<CategoryDetailModel>()

    fun requestCategory(categoryId: String) {
        NetworkServiceGenerator.api.program(categoryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                categoryDetailModelLiveData.postValue(response)
            }, { e ->
                ODKLog.e(
                    tag,
                    "request Category call error $e"
                )
                // On error, null is posted, so observers must treat a null value as the failure
                // case.
                categoryDetailModelLiveData.postValue(null)
            })
    }
}
