/*
 * Drives Facebook login from the UI through to a backend session. startFacebookLogin raises
 * loading and opens the SDK login, and the callback registered in init routes success to
 * handleLoginResult. That method rejects expired tokens, issues a Graph "me" request, and on a
 * non-null reply passes the access token string to requestSocialAuth. The coroutine there stores
 * the returned token and profile, initialises analytics and calls onAuthSuccess. Cancellation, SDK
 * errors and backend failures each clear or publish error state.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.melleto.networkservice.ErrorCode
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.KcpAnalytics
import kotlinx.coroutines.launch

/**
 * Facebook sign-in. The SDK yields an access token, which is then exchanged with the backend
 * through signInWithFacebook.
 */
class SignInViewModel(
    repository: AuthRepository
) : AuthenticationViewModel(repository) {

    override val tag = SignInViewModel::class.java.simpleName

    // facebook callback
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * The callback is registered on the LoginManager singleton against this instance's
     * callbackManager. Results reach it only when that same callbackManager is passed to
     * logInWithReadPermissions, as startFacebookLogin does.
     */
    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

            override fun onSuccess(result: LoginResult) = handleLoginResult(result)

            // Cancelling is not treated as an error: existing errors are cleared, loading ends,
            // and only an info log is written.
            override fun onCancel() {
                clearErrors()
                loadingState.value = false

                Logger.info(tag, "User canceled FB SDK Login")
            }

            // The user sees a generic "Facebook Error", while the SDK's own message goes only to
            // the error log and its report.
            override fun onError(error: FacebookException) {
                clearErrors()
                loadingState.value = false

                errorState.value = ErrorModel(message = "Facebook Error")

                val message = "[$tag] error during FB SDK login: " + error.message
                Logger.error(tag, message, true, Throwable(message), Logger.buildReport(message = message))
            }
        })
    }

    fun startFacebookLogin(context: Context) {
        loadingState.value = true

        // The context must be a ComponentActivity, since any other Context makes this cast throw.
        // Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(
            context as ComponentActivity,
            callbackManager,
            listOf("public_profile")
        )
    }

    /******************************************************************************
     * Facebook Login
     ******************************************************************************/
    private fun handleLoginResult(loginResult: LoginResult) {
        val accessToken = loginResult.accessToken

        // if access token is already expired.
        if (accessToken.isExpired) {
            // An expired token is rejected before any network call, with the same generic error
            // the SDK error path shows.
            val message = "[$tag] Facebook accessToken is expired"
            Logger.error(
                tag,
                message,
                throwable = Throwable(message),
                report = Logger.buildReport(message = message)
            )

            errorState.value = ErrorModel(message = "Facebook Error")
        } else {
            // The Graph reply is only checked for null and logged; its fields are not forwarded.
            // The backend receives the access token string itself.
            val request = GraphRequest.newMeRequest(accessToken) { jsonObject, _ ->
                if (jsonObject == null) {
                    val message = "Facebook newMeRequest jsonObject is null"
                    Logger.error(
                        tag,
                        message,
                        throwable = Throwable(message),
                        report = Logger.buildReport(message = message)
                    )

                    errorState.value = ErrorModel(message = "Facebook Error")
                    loadingState.value = false
                } else {
                    Logger.debug(tag, "onFacebookLogin $jsonObject")

                    // Send the token to sign in on the backend service.
                    requestSocialAuth(accessToken.token)
                }
            }

            val parameters = Bundle().apply {
                // Limits the "me" response to the id, name and email fields.
                putString("fields", "id,name,email")
            }

            request.apply {
                // The request runs asynchronously, so handleLoginResult returns before the
                // callback above fires.
                this.parameters = parameters
            }.executeAsync()
        }
    }

    private fun requestSocialAuth(token: String) {
        viewModelScope.launch {
            try {
                val response = userRepository.signInWithFacebook(token)

                // Errors are cleared only after the backend responds, so an earlier error stays
                // set while the request is in flight.
                clearErrors()

                if (response.isSuccessful) {
                    val authenticationResponse = response.body()

                    if (authenticationResponse != null) {
                        Logger.debug(
                            tag,
                            "code: ${authenticationResponse.code}, title: ${authenticationResponse.title}, messages: ${authenticationResponse.messages}, result: ${authenticationResponse.result}"
                        )

                        val auth = authenticationResponse.result

                        // The token and profile are stored and analytics initialised before
                        // onAuthSuccess is called. A successful response whose body or result is
                        // null ends with loading lowered but no success and no error.
                        if (auth != null) {
                            storeToken(auth.token)
                            applyUserProfile(auth.user)

                            KcpAnalytics.initSdk()

                            onAuthSuccess()
                        }
                    }
                } else {
                    handleResponseError(
                        debugMessage = "Facebook SDK Login Successful, but social auth API failed",
                        response = response
                    )
                }

                loadingState.value = false
            } catch (throwable: Throwable) {
                // The original throwable is folded into the message text, and a new Throwable
                // built from that text is what handleException receives.
                val message = "Facebook SDK Login Successful, but social auth API failed with Exception $throwable"

                handleException(
                    debugMessage = message,
                    errorLocation = ErrorCode.Location.SIGN_IN,
                    throwable = Throwable(message)
                )

                // clearErrors runs after handleException, so any error state that handler set is
                // cleared again before loading ends.
                clearErrors()
                loadingState.value = false
            }
        }
    }

}
