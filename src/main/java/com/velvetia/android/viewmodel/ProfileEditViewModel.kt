/*
 * Drives the profile create and delete screens: each action launches a viewModelScope coroutine
 * that calls the repository, turns a successful HTTP response into a true value on a StateFlow
 * flag, and routes error responses or thrown exceptions to the inherited handleResponseError and
 * handleException. The flags stay true until resetState clears them, and language changes go to
 * both UserPreferences and the DataStore.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.request.ProfileCreateRequest
import com.melleto.networkservice.response.BaseResponse
import com.velvetia.android.UserPreferences
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.Logger
import com.velvetia.android.util.setLanguage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

class ProfileEditViewModel(
    private val dataStore: DataStore<Preferences>,
    userRepository: AuthRepository
) : AuthenticationViewModel(userRepository) {

    private val logTag = ProfileEditViewModel::class.java.simpleName
    override val tag: String get() = logTag

    /**
     * Because a StateFlow ignores a write equal to its current value, this must be reset to false
     * before a second creation can be observed again.
     */
    private val _profileCreated = MutableStateFlow(false)
    val profileCreated: StateFlow<Boolean> get() = _profileCreated

    private val _profileDeleted = MutableStateFlow(false)
    val profileDeleted: StateFlow<Boolean> get() = _profileDeleted

    fun createProfile(context: Context, profileRequest: ProfileCreateRequest) {
        viewModelScope.launch {
            runCatching {
                val response = userRepository.createProfile(profileRequest)
                if(response.isSuccessful) {
                    // A successful response with an empty body leaves the flag false and reports
                    // no error.
                    if(response.body() != null) _profileCreated.value = true
                } else {
                    // The cast is unchecked, so the generic type is not verified here at runtime.
                    @Suppress("UNCHECKED_CAST")
                    handleResponseError(context, "[Profile Creation Error]", response as Response<BaseResponse>)
                }
            }
                .onFailure {
                    // Any exception from the repository call or from the error handling above ends
                    // up here.
                    handleException(context, 
                        "[Profile Creation Error with Exception]",
                        ErrorCode.Location.PROFILE_REQUEST,
                        it)
                }
        }
    }

    fun deleteProfile(context: Context, id: Int) {
        Logger.error(tag, "deleteProfile")
        viewModelScope.launch {
            runCatching {
                val response = userRepository.deleteProfile(id)
                if(response.isSuccessful) {
                    // Unlike creation, a successful delete sets the flag without looking at the
                    // body.
                    _profileDeleted.value = true
                } else {
                    handleResponseError(context, "[Profile Delete Error]", response)
                }
            }
                .onFailure {
                    handleException(context, 
                        "[Profile Delete Error with Exception]",
                        ErrorCode.Location.PROFILE_REQUEST,
                        it)
                }
        }
    }

    /**
     * Call after the screen has consumed a result, so the next create or delete can flip its flag
     * from false to true again.
     */
    fun resetState() {
        profileUpdateLoading.value = false
        _profileDeleted.value = false
        _profileCreated.value = false
        avatars.value = null
    }

    fun setLanguage(language: String) {
        viewModelScope.launch {
            // The in-memory value is set before the DataStore write, so readers of UserPreferences
            // see the new language even if persisting fails.
            UserPreferences.userLanguage = language
            dataStore.setLanguage(language)
        }
    }
}
