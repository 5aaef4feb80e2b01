/*
 * Sends a logout request and exposes the result through two LiveData fields. Any HTTP response,
 * including error codes, is posted to responseLiveData, while thrown failures go to errorLiveData.
 * clear() disposes the single tracked subscription.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator
import io.reactivex.disposables.Disposable
import retrofit2.Response

class LogoutRepository {

    private val tag = javaClass.simpleName
    private lateinit var disposable: Disposable
    val responseLiveData = MutableLiveData<Response<ResponseModel>>()
    val errorLiveData    = MutableLiveData<Throwable>()

    /**
     * Each call replaces disposable, so clear() can only cancel the most recent request.
     */
    fun requestLogout() {
        disposable = APIHelper
            .call(NetworkServiceGenerator.api.requestLogout())
            .subscribe({ response ->
                responseLiveData.postValue(response)
            }, { throwable ->
                errorLiveData.postValue(throwable)
            })
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        if (::disposable.isInitialized) {
            if (!disposable.isDisposed) {
                ODKLog.d(tag, "dispose")
                disposable.dispose()
            }
        }
    }
}
