/*
 * Sends login requests (email and password, guest, or token and email) and publishes every outcome
 * on two shared LiveData: responses go to userInfoLiveData and failures to errorLiveData. Each
 * subscription is kept in a CompositeDisposable so clear() can cancel pending calls. After
 * clear(), the next request gets a fresh container through compositeDisposableInstance, so the
 * repository stays usable. postValue lets results arrive from any thread.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData

import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.network.APIHelper
import com.velvetia.android.network.NetworkServiceGenerator

import io.reactivex.disposables.CompositeDisposable

import retrofit2.Response

class AuthenticateRepository {

    private val tag = javaClass.simpleName

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    // Recreates the container once it has been disposed by clear()
    private val compositeDisposableInstance: CompositeDisposable
        get() {
            if (compositeDisposable.isDisposed) compositeDisposable = CompositeDisposable()
            return compositeDisposable
        }

    /**
     * All request types post to the same LiveData, so observers cannot tell which request produced
     * a value.
     */
    val userInfoLiveData = MutableLiveData<Response<UserInfoResponseModel>>()
    val errorLiveData = MutableLiveData<Throwable>()

    fun requestAuthenticate(email: String, password: String) {
        ODKLog.d(tag, "requestAuthenticate")
        requestAuthenticate(false, email, password)
    }

    fun requestGuestAuthenticate() {
        ODKLog.d(tag, "requestGuestAuthenticate")
        // A guest login sends empty email and password.
        requestAuthenticate(true, "", "")
    }

    private fun requestAuthenticate(isGuestLogin: Boolean, email: String, password: String) {
        // Guest flag is sent as "true", otherwise as an empty string
        val isGuestLoginString = if (isGuestLogin) isGuestLogin.toString() else ""
        val observable = NetworkServiceGenerator.api.authenticate(isGuestLoginString, email, password)

        val disposable = APIHelper.call(observable).subscribe(
                { response -> userInfoLiveData.postValue(response) },
                { error -> errorLiveData.postValue(error) })

        // Added through the getter rather than the field, because a disposed CompositeDisposable
        // would dispose a new subscription at once.
        compositeDisposableInstance.add(disposable)
    }

    fun requestAuthenticateFB(token: String, email: String) {
        ODKLog.d(tag, "requestAuthenticateFB")
        val observable = NetworkServiceGenerator.api.authenticateFB(token, email)

        val disposable = APIHelper.call(observable).subscribe(
                { response -> userInfoLiveData.postValue(response) },
                { error -> errorLiveData.postValue(error) })

        compositeDisposableInstance.add(disposable)
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // Reads the field directly so that clearing never creates a new container.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
            ODKLog.d(tag, "dispose")
        }
    }
}
