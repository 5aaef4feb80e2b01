/*
 * Base ViewModel for authentication screens. It creates its own logout, device and authentication
 * repositories and re-exposes their LiveData, so callers observe results instead of getting return
 * values. Guest authentication, device requests and language changes run on Dispatchers.IO in
 * viewModelScope, while logout is called directly on the caller's thread. Nothing in this class
 * posts to authenticationResultLiveData. onCleared clears all three repositories.
 */
package com.velvetia.android.viewmodels

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvetia.android.Defines
import com.velvetia.android.advertisement.AdIdClient
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.repositories.AuthenticateRepository
import com.velvetia.android.repositories.DeviceRepository
import com.velvetia.android.repositories.LogoutRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class AuthenticationFlowBaseViewModel : ViewModel() {

    private val logoutRepository = LogoutRepository()
    private val deviceRepository = DeviceRepository()
    /**
     * Protected so subclasses can make further calls on the same repository whose LiveData is
     * exposed below.
     */
    protected val authenticateRepository = AuthenticateRepository()

    val authenticateResponseLiveData = authenticateRepository.userInfoLiveData
    val authenticateErrorLiveData = authenticateRepository.errorLiveData
    val authenticationResultLiveData: MutableLiveData<GeneralResult> = MutableLiveData()

    val logoutResponseLiveData = logoutRepository.responseLiveData
    val logoutErrorLiveData = logoutRepository.errorLiveData

    val deviceResponseLiveData = deviceRepository.deviceResultLiveData
    val deviceErrorLiveData = deviceRepository.deviceErrorLiveData
    val languageSetResultLiveData = deviceRepository.languageSetResultLiveData

    override fun onCleared() {
        super.onCleared()
        logoutRepository.clear()
        deviceRepository.clear()
        authenticateRepository.clear()
    }

    fun requestGuestAuthenticate() {
        viewModelScope.launch(Dispatchers.IO) {
            authenticateRepository.requestGuestAuthenticate()
        }
    }

    fun requestLogout() {
        // Unlike the other requests, this one is not wrapped in a coroutine here.
        logoutRepository.requestLogout()
    }

    fun requestDevice(lifecycleOwner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            // The lifecycle owner is cast to Context, so it must also be a Context, such as an
            // Activity. An owner that is not a Context throws ClassCastException inside the
            // coroutine. Both ids are read first and then passed to the device request.
            val advertisingId = AdIdClient.getAdvertisingId(lifecycleOwner as Context)
            val idfv = Defines.uniqueID(lifecycleOwner as Context)
            deviceRepository.requestDevice(advertisingId, idfv)
        }
    }

    fun setLanguage(language: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            deviceRepository.setLanguage(language)
        }
    }

}
