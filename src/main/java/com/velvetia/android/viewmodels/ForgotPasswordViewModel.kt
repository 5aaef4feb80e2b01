/*
 * Sends a forgot-password request for an email and turns the repository's outcome into a
 * GeneralResult on generalResultLiveData. init must run first with a LifecycleOwner, because it
 * attaches the observers on the repository's response and error LiveData; without them no result
 * reaches generalResultLiveData. Requests run on the IO dispatcher in viewModelScope, and
 * onCleared clears the repository.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.repositories.ForgotPasswordRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Response

class ForgotPasswordViewModel : ViewModel() {

  private val tag = javaClass.simpleName

  private val forgotPasswordRepository = ForgotPasswordRepository()

  val generalResultLiveData = MutableLiveData<GeneralResult>()

  private lateinit var lifecycleOwner: LifecycleOwner

  /**
   * Each call adds another pair of observers, so calling it twice posts each result twice.
   */
  fun init(lifecycleOwner: LifecycleOwner) {
    this.lifecycleOwner = lifecycleOwner
    registerResponseLiveDataObserver()
    registerErrorObserver()
  }

  private fun registerResponseLiveDataObserver() {
    // Any emitted Response counts as success; its status code and body are not inspected here.
    forgotPasswordRepository.responseLiveData.observe(lifecycleOwner, Observer<Response<ResponseModel>> {
      generalResultLiveData.postValue(GeneralResult(true))
    })
  }

  private fun registerErrorObserver() {
    forgotPasswordRepository.errorLiveData.observe(lifecycleOwner, Observer {
      generalResultLiveData.postValue(GeneralResult(false, it.message))
    })
  }

  override fun onCleared() {
    super.onCleared()
    forgotPasswordRepository.clear()
  }

  fun requestForgotPassword(email: String) {
    viewModelScope.launch(Dispatchers.IO) {
      forgotPasswordRepository.requestForgotPassword(email)
    }
  }

  companion object {

    const val ERROR_MESSAGE_INVALID_EMAIL = "Invalid email"
  }
}
