/*
 * Sets the app language through a DeviceRepository on the IO dispatcher and clears that repository
 * when the ViewModel is cleared.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.velvetia.android.common.ODKLog
import com.velvetia.android.repositories.DeviceRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LanguageSelectionViewModel: ViewModel() {

  private val tag = javaClass.simpleName

  private val deviceRepository = DeviceRepository()

  /**
   * This is the same LiveData object as the repository's, so its posts reach observers here
   * directly.
   */
  val languageSetResultLiveData: MutableLiveData<Boolean> = deviceRepository.languageSetResultLiveData

  fun setLanguage(language: Int) {
    ODKLog.d(tag, "setLanguage")
    viewModelScope.launch(Dispatchers.IO) {
      deviceRepository.setLanguage(language)
    }
  }

  override fun onCleared() {
    super.onCleared()
    ODKLog.d(tag, "onCleared")
    deviceRepository.clear()
  }
}
