/*
 * Deletes the account with the given password through the repository. On success it ends the
 * analytics session, logs the user out and raises the refreshing flag. Loading and error state
 * come from the parent view models. resetDeleteState clears the error and the refreshing flag
 * after a result has been handled.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.KcpAnalytics
import kotlinx.coroutines.launch

class DeleteAccountViewModel(userRepository: AuthRepository) : AuthenticationViewModel(userRepository) {
    override val tag: String = DeleteAccountViewModel::class.java.simpleName

    fun deleteAccount(password: String) {
        loadingState.value = true
        clearError()
        viewModelScope.launch {
            try {
                val response = userRepository.deleteAccount(password)
                if (response.isSuccessful) {
                    Logger.debug(tag, "Delete Account successful")
                    // The session is ended before logoutUser, and refreshing is raised only after
                    // both have run.
                    KcpAnalytics.updateSessionSignOut()
                    logoutUser()
                    refreshingState.value = true
                }
                else {
                    // With no error body, no error is reported, though loading is still cleared.
                    response.errorBody()?.let {
                        handleError(debugMessage = "[Delete Account Error]", errorBody = it)
                    }
                }
                loadingState.value = false
            } catch (e: Throwable) {
                loadingState.value = false
                handleException(debugMessage = "[Delete Account Error with Exception]", errorLocation = ErrorCode.Location.DELETE_ACCOUNT, throwable = e)
            }
        }
    }

    fun resetDeleteState() {
        clearError()
        refreshingState.value = false
    }
}
