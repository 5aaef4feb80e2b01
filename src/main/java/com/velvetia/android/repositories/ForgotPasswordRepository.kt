/*
 * Sends a forgot-password request for an email and hands the outcome to observers through two
 * LiveData fields. The raw Retrofit response, successful or not, goes to responseLiveData, and a
 * thrown failure goes to errorLiveData. Callers start the request, observe both fields, and call
 * clear() to dispose the subscription.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator
import io.reactivex.disposables.Disposable
import retrofit2.Response

class ForgotPasswordRepository {

    private val tag = javaClass.simpleName
    private lateinit var disposable: Disposable
    val responseLiveData = MutableLiveData<Response<ResponseModel>>()
    val errorLiveData    = MutableLiveData<Throwable>()

    fun requestForgotPassword(email: String) {
        disposable = APIHelper
            .call(NetworkServiceGenerator.api.forgotPassword(email))
            .subscribe({ response ->
                responseLiveData.postValue(response)
            }, { throwable ->
                errorLiveData.postValue(throwable)
            })
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // Guards against clear() running before any request, because reading an unset lateinit
        // would throw.
        if (::disposable.isInitialized) {
            if (!disposable.isDisposed) {
                ODKLog.d(tag, "dispose")
                disposable.dispose()
            }
        }
    }
}
