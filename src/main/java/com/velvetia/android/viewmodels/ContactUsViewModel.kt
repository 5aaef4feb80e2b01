/*
 * Submits a contact form through ContactUsRepository on Dispatchers.IO within viewModelScope. Its
 * result LiveData is exposed for the screen to observe, and onCleared clears the repository.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvetia.android.common.ODKLog
import com.velvetia.android.repositories.ContactUsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactUsViewModel : ViewModel() {

    private val tag = javaClass.kotlin.simpleName

    private val contactUsRepository = ContactUsRepository()

    val contactUsInfoResultLiveData = contactUsRepository.contactUsInfoResultLiveData

    fun submitContactUsInfo(email: String,
                            name: String,
                            content: String) {
        ODKLog.d(tag, "submitContactUsInfo")
        viewModelScope.launch(Dispatchers.IO) {
            // The fields are not checked here, so empty strings reach the repository unchanged.
            contactUsRepository.submitContactUsInfo(email, name, content)
        }
    }

    override fun onCleared() {
        super.onCleared()
        ODKLog.d(tag, "onCleared")
        contactUsRepository.clear()
    }

}
