/*
 * Sends a sign-up request from a coroutine through the repository and, when a successful response
 * carries a result, stores the returned token and user before raising the success flag; the
 * loading flag is cleared on every path.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.velvetia.android.repository.UserRepository
import com.velvetia.android.util.LogUtil
import com.velvetia.android.util.analytics.AnalyticsTracker
import kotlinx.coroutines.launch

class SignUpViewModel(
    userRepository: UserRepository
) : BaseViewModel(userRepository) {
    override val tag: String = SignUpViewModel::class.java.simpleName

    fun requestSignUp(email: String, password: String) {
        // Loading is raised and earlier errors are cleared synchronously, before the coroutine
        // starts.
        loadingState.value = true
        clearErrors()
        resetState()

        viewModelScope.launch {
            try {
                val response = userRepository.signUp(email, password)
                if (response.isSuccessful) {
                    response.body()?.let { signUpResponse ->
                        LogUtil.debug(tag, "code: ${signUpResponse.code}, title: ${signUpResponse.title}, messages: ${signUpResponse.messages}, result: ${signUpResponse.result}")
                        // A successful response with a null body or null result leaves
                        // successState unset, so observers only see loading turn false.
                        signUpResponse.result?.let { userToken ->
                            LogUtil.debug(tag, "token received")
                            AnalyticsTracker.startSession()
                            saveToken(userToken.token)
                            setUserInfo(userToken.user)
                            AnalyticsTracker.endSession()
                            // Success is set only after saveToken and setUserInfo return.
                            successState.value = true
                        }
                    }
                } else {
                    // A non-2xx response only logs its error body and does not reach
                    // handleException.
                    response.errorBody()?.also { errorBody ->
                        logRequestError("[SignUp Request Error]", errorBody, email, password)
                    }
                }
                loadingState.value = false
            } catch (t: Throwable) {
                loadingState.value = false
                handleException("[SignUp Request Error  with Exception]", ErrorCode.Location.SIGN_UP, t)
            }
        }
    }
}
