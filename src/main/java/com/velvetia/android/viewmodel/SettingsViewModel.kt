/*
 * Backs a settings screen by exposing the installed version name and a stored store-version flow,
 * so callers can ask whether an update is needed. It also runs sign-out and profile-update
 * requests through the inherited repository. Each request launches in viewModelScope and hands
 * failures to the inherited handleResponseError or handleException, forwarding the caller's
 * Context to them. Success is signalled by setting a Boolean StateFlow that starts false.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.Gender
import com.melleto.networkservice.model.Language
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.AppVersionChecker
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.KcpAnalytics
import com.velvetia.android.util.getStoreAppVersion
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(
    dataStore: DataStore<Preferences>,
    userRepository: AuthRepository,
    private val commons: AppVersionChecker
) : AuthenticationViewModel(userRepository) {

    override val tag = SettingsViewModel::class.java.simpleName
    val appVersion = commons.getVersionName()
    /**
     * The flow is read from the injected DataStore. Callers collect it and pass each emitted
     * string to isUpdateRequired, which compares it with appVersion through commons.
     */
    val storedValueFlow: Flow<String> = dataStore.getStoreAppVersion()

    fun isUpdateRequired(storeAppVersion: String) = commons.isUpdateAvailable(appVersion, storeAppVersion)

    /**
     * Starts false and is only ever assigned true in this class, so it marks that at least one
     * update succeeded. A StateFlow ignores assignments equal to its current value, so a later
     * success emits nothing new to collectors.
     */
    private val _profileUpdateState = MutableStateFlow(false)
    val profileUpdateFlow: StateFlow<Boolean> = _profileUpdateState

    /**
     * Set true only when the backend accepts the sign-out. A failed response still runs the local
     * reset but leaves this false.
     */
    private val _signOutState = MutableStateFlow(false)
    val signOutFlow: StateFlow<Boolean> = _signOutState

    fun requestSignOut(context: Context) {
        // Loading is raised before the coroutine starts and lowered at the end of both the
        // response branch and the catch block.
        loadingState.value = true
        clearError()

        viewModelScope.launch {
            try {
                val response = userRepository.signOut()

                if (response.isSuccessful) {
                    Logger.debug(tag, "sign out successful")

                    // The local reset runs before the flag flips, so collectors of signOutFlow see
                    // it only after analytics and logoutUser have run.
                    resetAfterSignOut()
                    _signOutState.value = true
                } else {
                    handleResponseError(
                        context,
                        "[SignOut Request Error]",
                        response
                    )

                    // An unsuccessful response still ends the local session, after the error has
                    // been handled.
                    resetAfterSignOut()
                }

                loadingState.value = false
            } catch (throwable: Throwable) {
                loadingState.value = false

                // On an exception no local reset runs; instead the onHandleThrowable callback sets
                // remember-me to true.
                handleException(
                    context,
                    "[SignOut Request Error with Exception]",
                    ErrorCode.Location.SIGN_OUT,
                    throwable,
                    onHandleThrowable = {
                        setRememberMe(true)
                    }
                )
            }
        }
    }

    /**
     * Records the session end in analytics before calling the inherited logoutUser.
     */
    private fun resetAfterSignOut() {
        KcpAnalytics.updateSessionSignOut()

        logoutUser()
    }

    fun updateUserInfo(
        context: Context,
        gender: Gender? = null,
        birthday: String? = null,
        language: Language,
        receiveEmail: Boolean
    ) {
        // Unlike requestSignOut, this request never sets loadingState.
        clearError()

        viewModelScope.launch {
            try {
                val response = userRepository.updateUserProfile(
                    gender,
                    birthday,
                    language,
                    receiveEmail
                )

                if (response.isSuccessful) {
                    val userProfileResponse = response.body()

                    // A successful response with a null body falls through every branch, so no
                    // flag, error or remember-me change is made.
                    if (userProfileResponse != null) {
                        Logger.debug(
                            tag,
                            "code: ${userProfileResponse.code}, title: ${userProfileResponse.title}, messages: ${userProfileResponse.messages}, result: ${userProfileResponse.result}"
                        )

                        val userProfile = userProfileResponse.result

                        if (userProfile != null) {
                            applyUserProfile(userProfile)

                            _profileUpdateState.value = true
                        } else {
                            // A body without a result counts as a failure: a generic error model
                            // is published and remember-me is set, as on the unsuccessful and
                            // exception paths.
                            errorState.value = ErrorModel(title = "Error", message = "Updating Error")

                            setRememberMe(true)
                        }
                    }
                } else {
                    setRememberMe(true)

                    handleResponseError(
                        context,
                        "[UserInfo Update Error]",
                        response
                    )
                }
            } catch (throwable: Throwable) {
                handleException(
                    context,
                    "[UserInfo Update Error with Exception]",
                    ErrorCode.Location.UPDATE_PROFILE,
                    throwable,
                    onHandleThrowable = {
                        setRememberMe(true)
                    }
                )
            }
        }
    }

}
