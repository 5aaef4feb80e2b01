/*
 * Registers a new account, bundling the email, password, date of birth, gender and email-consent
 * flag into one RegisterRequest. Any HTTP response goes to userInfoLiveData and a thrown failure
 * goes to errorLiveData, so observers must check the response code themselves. clear() disposes
 * the tracked subscription.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator
import com.velvetia.android.network.RegisterRequest
import io.reactivex.disposables.Disposable
import retrofit2.Response

class RegisterRepository {

    private val tag = javaClass.simpleName
    private lateinit var disposable: Disposable
    val userInfoLiveData = MutableLiveData<Response<UserInfoResponseModel>>()
    val errorLiveData    = MutableLiveData<Throwable>()

    fun requestRegister(email: String, password: String, dob: String, gender: String, receiveEmail: Boolean) {
        // Overwrites the previous subscription handle, so after a second call clear() no longer
        // reaches the first.
        disposable = APIHelper
            .call(NetworkServiceGenerator.api.register(RegisterRequest(email, password, dob, gender, receiveEmail)))
            .subscribe({ response ->
                userInfoLiveData.postValue(response)
            }, { throwable ->
                errorLiveData.postValue(throwable)
            })
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // Avoids reading the unset lateinit, which would throw, when clear() runs before any
        // request.
        if (::disposable.isInitialized) {
            if (!disposable.isDisposed) {
                ODKLog.d(tag, "dispose")
                disposable.dispose()
            }
        }
    }
}
