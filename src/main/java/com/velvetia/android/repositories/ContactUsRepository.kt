/*
 * Sends a contact form (email, name, content) and posts whether it went through to
 * contactUsInfoResultLiveData. clear disposes the pending request.
 */
package com.velvetia.android.repositories

import androidx.lifecycle.MutableLiveData

import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.network.NetworkServiceGenerator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class ContactUsRepository {

    private val tag = this::class.simpleName
    val contactUsInfoResultLiveData = MutableLiveData<Boolean?>()
    private lateinit var disposable: Disposable

    fun submitContactUsInfo(email: String, name: String, content: String) {
        // The request runs on the IO scheduler and its results are handled on the main thread.
        disposable = NetworkServiceGenerator.api.submitContactUsInfo(email, name, content)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                {
                    val result: Response<ResponseModel> = it
                    if (!result.isSuccessful) {
                        ODKLog.e(tag, "submitContactUsInfo failed")
                    }
                    // isSuccessful is true only for 2xx codes, so any other HTTP status posts
                    // false, the same as a thrown error.
                    contactUsInfoResultLiveData.postValue(result.isSuccessful)
                },
                {
                    ODKLog.e(tag, "submitContactUsInfo failed", it)
                    contactUsInfoResultLiveData.postValue(false)
                }
            )
    }

    fun clear() {
        ODKLog.d(tag, "clear")
        // Guards against calling clear before any submission and against disposing twice.
        if (this::disposable.isInitialized && !disposable.isDisposed) {
            ODKLog.d(tag, "dispose")
            disposable.dispose()
        }
    }
}
