/*
 * Fetches the current user's info and posts the raw Retrofit response, whatever its status code,
 * to userInfoLiveData, or posts a thrown failure to errorLiveData. Because postValue is used, the
 * subscription can deliver from any thread while observers are notified on the main thread.
 * clear() disposes only the latest request's subscription.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator
import io.reactivex.disposables.Disposable
import retrofit2.Response

class UserInfoRepository {

    private val tag = javaClass.simpleName
    private lateinit var disposable: Disposable
    val userInfoLiveData = MutableLiveData<Response<UserInfoResponseModel>>()
    val errorLiveData    = MutableLiveData<Throwable>()

    fun requestUserInfo() {
        ODKLog.d(tag, "requestUserInfo")
        disposable = APIHelper
            .call(NetworkServiceGenerator.api.userInfo())
            .subscribe({ response ->
                userInfoLiveData.postValue(response)
            }, { throwable ->
                errorLiveData.postValue(throwable)
            })
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // Skips disposal when no request has been made, since reading an unset lateinit throws.
        if (::disposable.isInitialized) {
            if (!disposable.isDisposed) {
                ODKLog.d(tag, "dispose")
                disposable.dispose()
            }
        }
    }

    companion object {
        const val INVALID_EMAIL = "non_login@service.example"
    }
}
