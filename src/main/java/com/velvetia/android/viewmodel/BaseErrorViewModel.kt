/*
 * A shared ViewModel base that turns failed Retrofit responses and thrown exceptions into
 * ErrorModel values on a StateFlow, and keeps stored tokens and the signed-in profile up to date.
 * handleResponseError parses the error body with Gson into a BaseResponse. An expired-token code
 * sets only the unauthorized flag; any other code is logged and written to errorState.
 * handleException logs first, then branches on the exception type, and token errors may clear the
 * profile or log the user out. Logging out writes through UserPreferences and ProfileManager in a
 * fixed order: access token, guest profile, then profile and profile token.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.NoConnectivityException
import com.melleto.networkservice.TokenErrorException
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.DefaultResponse
import android.app.Application
import com.velvetia.android.UserPreferences
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import retrofit2.Response
import java.net.ConnectException

open class BaseErrorViewModel: ViewModel() {

    open val tag: String = javaClass.simpleName

    /**
     * Read only in handleException's connectivity branch, so it must be assigned before a
     * connectivity exception reaches that method, or the lateinit access throws.
     */
    lateinit var application: Application

    /**
     * Each read-only getter below exposes the same MutableStateFlow instance, and the mutable
     * fields are public as well.
     */
    val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> get() = loadingState

    val _processing = MutableStateFlow(false)
    val processing: StateFlow<Boolean> get() = _processing

    val unauthorizedState = MutableStateFlow(false)
    val unauthorized: StateFlow<Boolean> get() = unauthorizedState

    val refreshingState = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> get() = refreshingState

    val errorState = MutableStateFlow(ErrorModel())
    val error: StateFlow<ErrorModel> get() = errorState

    fun handleResponseError(
        context: Context? = null,
        debugMessage: String,
        response: Response<*>
    ) {
        // A null error body falls through to the run block, which stores a generic error carrying
        // debugMessage. The body's string() reads the stream once, so it is parsed here and not
        // read again.
        response.errorBody()?.let {
            stringContent ->
            val errorResponse: BaseResponse = Gson().fromJson(stringContent.string(), BaseResponse::class.java)
            // An expired token only raises the unauthorized flag, with no logging and no change to
            // errorState.
            if(isTokenExpiredCode(errorResponse.code)) {
                unauthorizedState.value = true
            } else {
                // A null messages map is logged as an empty string in the report.
                Logger.error(tag, "code: ${errorResponse.code}, title: ${errorResponse.title}, messages: ${errorResponse.messages}", throwable = Throwable("$debugMessage, code: ${errorResponse.code}, title: ${errorResponse.title}, messages: ${errorResponse.messages}"), report = Logger.buildReport(errorResponse.title, errorResponse.messages?.toString() ?: "", errorResponse.code), context = context)
                // With no messages, the title and code are kept and the message stays empty.
                if(errorResponse.messages.isEmpty()) {
                    handleUnknownError(errorResponse.title, debugMessage, errorResponse.code)
                } else {
                    // Each message overwrites errorState, so only the last entry stays as the flow's
                    // value; collectors may not see the earlier ones.
                    errorResponse.messages.forEach { entry ->
                        handleGeneralError(errorResponse.title, entry.value, errorResponse.code)
                    }
                }
            }
        } ?: run {
            errorState.value = ErrorModel("UnKnown Error", debugMessage)
        }
    }

    fun handleGeneralError(title: String = "", message: String, code: String = "", displayErrorDialog: Boolean = false) {
        errorState.value = ErrorModel(title, message, code, displayErrorDialog)
    }

    fun handleException(
        context: Context? = null,
        debugMessage: String,
        errorLocation: ErrorCode.Location,
        throwable: Throwable,
        errorDialogTitle: String = "",
        onHandleThrowable: (() -> Unit) = {},
        isCritical: Boolean = false
    ) {
        Logger.error(tag, debugMessage, throwable = Throwable("$debugMessage ${throwable.message}"), report = Logger.buildReport(message = debugMessage), context = context)
        when(throwable) {
            is NoConnectivityException, is ConnectException -> {
                errorState.value = ErrorModel.createNoInternetError(application, errorLocation)
            }
            is TokenErrorException -> {
                // The exception message itself is parsed as the JSON of a DefaultResponse.
                val tokenError = Gson().fromJson(throwable.message, DefaultResponse::class.java)
                // The checks use contains on the code string, and the profile-token check comes
                // first. A code that contains both numbers therefore only clears the profile and
                // does not log the user out.
                when {
                    tokenError.code.contains(ErrorCode.Type.INVALID_PROFILE_TOKEN.code.toString()) -> {
                        // 프로필 토큰 삭제
                        clearProfile()
                    }
                    tokenError.code.contains(ErrorCode.Type.INVALID_TOKEN.code.toString()) -> {
                        // 프로필 포함 전체 삭제
                        logoutUser()
                    }
                }
                // Only an entry keyed "__default" writes errorState. If no entry has that key, the
                // previous error value stays.
                if(tokenError.messages.isNotEmpty()) {
                   tokenError.messages.forEach { entry ->
                        if(entry.key == "__default") {
                            errorState.value = ErrorModel(tokenError.title, entry.value, tokenError.code)
                        }
                    }
                } else {
                    errorState.value = ErrorModel(tokenError.title, errorCode = tokenError.code)
                }
            }
            else -> {
                // The code is built as the location code, a dot, then the unknown-error type code.
                // A null message gives an empty message, and isCritical is carried into
                // needToRestartApp.
                throwable.message?.let { errorMessage ->
                    errorState.value = ErrorModel(errorDialogTitle, errorMessage, "${errorLocation.code}.${ErrorCode.Type.UNKNOWN_ERROR.code}", needToRestartApp = isCritical)
                } ?: run {
                    errorState.value = ErrorModel(errorDialogTitle, "", "${errorLocation.code}.${ErrorCode.Type.UNKNOWN_ERROR.code}", needToRestartApp = isCritical)
                }
            }
        }
        // Runs after errorState is set in every branch, including token handling.
        onHandleThrowable()
    }

    fun handleUnknownError(title: String = "", message: String = "", code: String = "", displayErrorDialog: Boolean = false) {
        errorState.value = ErrorModel(title, message, code, displayErrorDialog)
    }

    /**
     * This is an exact string match, so only "900.403" counts as expired.
     */
    fun isTokenExpiredCode(errorCode: String): Boolean {
        return errorCode == "900.403"
    }

    /**
     * The token is cleared by storing an empty string rather than by removing the preference.
     */
    fun clearAccessToken() {
        storeToken("")
    }

    fun clearError() {
        errorState.value = ErrorModel()
    }

    fun setGuestProfile() {
        applyUserProfile(UserProfile.GUEST)
    }

    fun storeProfile(profile: Profile) {
        ProfileManager.setSignedProfile(profile)
    }

    /**
     * Updates the in-memory profile and persists it as JSON. Because rememberMe defaults to false,
     * setGuestProfile always stores false.
     */
    fun applyUserProfile(userProfile: UserProfile, rememberMe: Boolean = false) {
        ProfileManager.updateUserProfile(userProfile)
        UserPreferences.userProfileJson = Gson().toJson(userProfile)
        setRememberMe(rememberMe)
    }

    fun setRememberMe(rememberMe: Boolean) {
        // The rememberMe choice is persisted under isUserProfileStale.
        UserPreferences.isUserProfileStale = rememberMe
    }

    /**
     * The guest profile is applied before the signed profile and profile token are emptied, so the
     * user-level profile is never left blank.
     */
    fun logoutUser() {
        clearAccessToken()
        setGuestProfile()
        clearProfile()
    }

    fun clearProfile() {
        storeProfile(Profile.EMPTY)
        storeProfileToken("")
    }

    fun storeProfileToken(token: String) {
        UserPreferences.profileToken = token
    }

    fun storeToken(token: String) {
        UserPreferences.userToken = token
    }
}
