/*
 * Sends a contact form through the contact repository, tagged with the user's stored language, and
 * exposes a flag that turns true once the server accepts it. Failures go to the inherited error
 * handlers and leave the flag unchanged. resetSubmitting lets the screen clear the flag before
 * another submission.
 */
package com.velvetia.android.viewmodel

import com.melleto.networkservice.ErrorCode
import com.velvetia.android.UserPreferences
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.ContactUsRepository
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ContactUsViewModel(
    private val contactUsRepository: ContactUsRepository,
    userRepository: AuthRepository
) : AuthenticationViewModel(userRepository) {

    override val tag = ContactUsViewModel::class.java.simpleName

    /**
     * This becomes true only after a successful response. It is never set true while the request
     * is still running.
     */
    private val _submitting = MutableStateFlow(false)
    val submitting: StateFlow<Boolean> = _submitting

    fun resetSubmitting() {
        _submitting.value = false
    }

    fun submitContactUs(name: String, email: String, subject: String = "", description: String) {

        // Errors from an earlier attempt are cleared before the new request starts.
        clearErrors()

        viewModelScope.launch {
            try {
                val userLanguage = UserPreferences.instance.userLanguage

                val response = contactUsRepository.submitContactUs(name, email, subject, description, userLanguage)
                when {
                    response.isSuccessful -> {
                        // Inside this branch isSuccessful is always true, so this line sets the
                        // flag to true.
                        _submitting.value = response.isSuccessful
                    }
                    else -> response.errorBody()?.let {
                        // A failed response without an error body triggers no error handling and
                        // no state change. The entered email is passed along to the handler.
                        handleError(debugMessage = "[ContactUs Submit Error]", errorBody = it, givenEmail = email)
                    }
                }
            } catch (e: Throwable) {
                handleException(errorLocation = ErrorCode.Location.SUBMIT_CONTACT_US, throwable = e, debugMessage = "[ContactUs Submit Error with Exception]")
            }
        }
    }
}
