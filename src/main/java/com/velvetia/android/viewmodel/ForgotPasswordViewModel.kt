/*
 * Sends a password-reset email request for one address and reports the outcome through state
 * inherited from AuthenticationViewModel. requestResetPasswordEmail raises loadingState and clears
 * earlier errors, then calls the repository inside viewModelScope. A success with a body sets
 * refreshingState, an error body goes to handleError along with the email, and anything thrown
 * goes to handleException tagged RESET_PASSWORD_EMAIL. loadingState is cleared on each of these
 * paths.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.Logger
import kotlinx.coroutines.launch

class ForgotPasswordViewModel(private val repository: AuthRepository) : AuthenticationViewModel(repository) {

    private val TAG = ForgotPasswordViewModel::class.java.simpleName

    override val tag: String get() {
        return TAG
    }

    fun getRepository(): AuthRepository {
        return repository
    }

    fun requestResetPasswordEmail(email: String) {
        loadingState.value = true

        clearErrors()
        clearError()

        // The request runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                val response = getRepository().resetPasswordEmail(email)
                loadingState.value = false

                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful response with a null body changes nothing, so refreshingState
                    // keeps its previous value.
                    body?.run {
                        Logger.debug(tag, "code: $code, title: $title, messages: $messages, result: {}")
                        refreshingState.value = true
                    }
                } else {
                    // A failed response with no error body reports nothing, and loadingState has
                    // already been reset above.
                    response.errorBody()?.let {
                        handleError(
                            debugMessage = "[Reset Password Email Error]",
                            errorBody = it,
                            givenEmail = email
                        )
                    }
                }
            } catch (e: Throwable) {
                loadingState.value = false
                handleException(
                    debugMessage = "[Reset Password Email Error with Exception]",
                    errorLocation = ErrorCode.Location.RESET_PASSWORD_EMAIL,
                    throwable = e
                )
            }
        }
    }
}
