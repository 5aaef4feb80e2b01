/*
 * Runs the sign-in, sign-up, registration-status, profile and avatar requests of the
 * authentication screens through AuthRepository, and publishes each outcome as a read-only
 * StateFlow backed by a MutableStateFlow. Every request method launches a coroutine in
 * viewModelScope and, on a successful Retrofit response, writes the body's result into the
 * matching flow. Failed responses go to handleError or handleResponseError, and thrown errors go
 * to handleException with an ErrorCode.Location. handleError maps server message keys onto the
 * email, password and otp field errors. Sign-in and sign-up store the token and then chain into
 * requestProfileList.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.Avatar
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.RegistrationStatus
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.request.ProfileCreateRequest
import com.melleto.networkservice.response.AuthenticationResponse
import com.melleto.networkservice.response.BaseResponse
import com.velvetia.android.UserPreferences
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.util.Logger
import com.velvetia.android.util.analytics.KcpAnalytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Declared open, with onAuthSuccess protected, so subclasses can reuse these flows. Every network
 * call here goes through userRepository, which is public.
 */
open class AuthenticationViewModel(val userRepository: AuthRepository): BaseErrorViewModel() {

    /**
     * Resolves to the runtime subclass's simple name, so log lines from a subclass carry that name
     * rather than this class's.
     */
    override val tag: String = this.javaClass.simpleName

    /**
     * Field-level validation messages, where an empty string means no error; clearErrors resets
     * the email and password messages.
     */
    private val emailError = MutableStateFlow("")
    val emailErrorState: StateFlow<String> = emailError
    private val passwordError = MutableStateFlow("")
    val passwordErrorState: StateFlow<String> = passwordError
    /**
     * Unlike the other error flows this one is public and mutable, and clearErrors leaves it
     * untouched, so an OTP message persists until something overwrites it.
     */
    val otpError = MutableStateFlow("")
    val otpErrorState: StateFlow<String> = otpError

    /**
     * Hold the values the user submitted; handleError writes them back only when the server
     * rejects the email or password field, so the form can be refilled.
     */
    private val email = MutableStateFlow("")
    val emailState: StateFlow<String> = email
    private val password = MutableStateFlow("")
    val passwordState: StateFlow<String> = password
    /**
     * Turns true once proceedWithNewUserProfile has applied a profile, from the server or from the
     * cached copy; nothing in this class sets it back to false.
     */
    private val profileSelected = MutableStateFlow(false)
    val profileSelectedState: StateFlow<Boolean> = profileSelected
    private val profiles = MutableStateFlow<List<Profile>>(listOf())
    val profilesState: StateFlow<List<Profile>> = profiles
    /**
     * profileSignIn sets this false when it starts and true once a successful response has been
     * handled, so true marks a completed profile sign-in; failures leave it false.
     */
    private val profileSignInLoading = MutableStateFlow(false)
    val profileSignInLoadingState: StateFlow<Boolean> = profileSignInLoading
    /**
     * Null means not yet loaded: requestAvatarList resets it to null before each request, so the
     * UI can tell a pending load from an empty list.
     */
    val avatars = MutableStateFlow<List<Avatar>?>(null)
    val avatarsState: StateFlow<List<Avatar>?> = avatars

    /**
     * updateProfile sets this false when it starts and true only after a successful response, so
     * it acts as a completion flag and stays false after an error.
     */
    val profileUpdateLoading = MutableStateFlow(false)
    val profileUpdateLoadingState: StateFlow<Boolean> = profileUpdateLoading
    /**
     * Holds the last profile returned by updateProfile and stays null until an update succeeds
     * with a body.
     */
    private val profileUpdated = MutableStateFlow<Profile?>(null)
    val profileState: StateFlow<Profile?> = profileUpdated

    /**
     * Set true for any successful (2xx) sign-in response, even when the body or its result is
     * null; requestSignIn resets it to false first, so a repeat sign-in emits a fresh change.
     */
    private val signInSuccess = MutableStateFlow(false)
    val signInSuccessState: StateFlow<Boolean> = signInSuccess

    /** Signals a completed sign-in (the social sign-in in SignInViewModel). */
    protected fun onAuthSuccess() {
        signInSuccess.value = true
    }
    private val signUpSuccess = MutableStateFlow(false)
    val signUpSuccessState: StateFlow<Boolean> = signUpSuccess
    /**
     * Stays null until requestRegistrationStatus succeeds; clearRegistrationStatus puts it back to
     * null.
     */
    private val registrationStatus = MutableStateFlow<RegistrationStatus?>(null)
    val registrationStatusState: StateFlow<RegistrationStatus?> = registrationStatus
    /**
     * Set true only when addEmail gets a successful response that has a body.
     */
    private val emailAddSuccess = MutableStateFlow(false)
    val emailAddSuccessState: StateFlow<Boolean> = emailAddSuccess

    /**
     * Resets the loading, success and error state and signs the analytics session out before the
     * coroutine starts. Observers therefore see loading=true and success=false at once, and the
     * old session is ended even if the sign-in then fails.
     */
    fun requestSignIn(context: Context, emailOrPhoneNumber: String? = null, password: String? = null, accountId: String? = null, otp: String? = null) {
        loadingState.value = true
        signInSuccess.value = false
        clearErrors()
        clearError()
        KcpAnalytics.updateSessionSignOut()

        viewModelScope.launch {
            try {
                val signInResponse = userRepository.signIn(emailOrPhoneNumber, password, accountId, otp)

                // On success the token is stored before the user profile is applied and before
                // requestProfileList is launched, so the profile-list request starts only after
                // the token has been saved.
                if (signInResponse.isSuccessful) {
                    signInResponse.body()?.let {
                        Logger.debug(tag, "code: ${it.code}, title: ${it.title}, messages: ${it.messages}, result: ${it.result}")

                        it.result?.let {
                            Logger.debug(tag, "token: <redacted>")
                            storeToken(it.token)
                            applyUserProfile(it.user)
                            KcpAnalytics.initSdk()
                            requestProfileList(context)
                        }
                    }
                    signInSuccess.value = true
                } else {
                    // handleError parses the body and echoes the submitted email and password into
                    // the form flows if the server flags those fields; with a null error body only
                    // the loading flag is cleared.
                    signInResponse.errorBody()?.let { handleError(context, "[SignIn Request Error]", it, emailOrPhoneNumber, password) }
                }
                // Cleared here for both the success and the error response; the catch block clears
                // it separately because an exception skips this line.
                loadingState.value = false
            } catch (t: Throwable) {
                loadingState.value = false
                handleException(context, "[SignIn Request Error with Exception]", ErrorCode.Location.SIGN_IN, t)
            }
        }
    }

    /**
     * Follows the same shape as requestSignIn, but the analytics session is signed out only after
     * a result arrives. signUpSuccess is not reset at the start, so once it is true a later
     * success produces no new emission.
     */
    fun requestSignUp(context: Context, email: String? = null, password: String? = null, phone: String? = null, otp: String? = null) {
        Logger.debug(tag, "requestSignUp email[$email] phone[$phone] verification[$otp]")

        loadingState.value = true
        clearErrors()
        clearError()

        viewModelScope.launch {
            try {
                val signUpResponse = userRepository.signUp(email, password, phone, otp)

                if (signUpResponse.isSuccessful) {
                    signUpResponse.body()?.let {
                        Logger.debug(tag, "code: ${it.code}, title: ${it.title}, messages: ${it.messages}, result: ${it.result}")

                        it.result?.let {
                            Logger.debug(tag, "token: <redacted>")
                            KcpAnalytics.updateSessionSignOut()
                            storeToken(it.token)
                            applyUserProfile(it.user)
                            KcpAnalytics.initSdk()
                            requestProfileList(context)
                        }
                    }
                    signUpSuccess.value = true
                } else {
                    signUpResponse.errorBody()?.let { handleError(context, "[SignUp Request Error]", it, email, password) }
                }
                loadingState.value = false
            } catch (t: Throwable) {
                loadingState.value = false
                handleException(context, "[SignUp Request Error  with Exception]", ErrorCode.Location.SIGN_UP, t)
            }
        }
    }

    /**
     * Parses the error body as an AuthenticationResponse; OkHttp's string() reads the body only
     * once, so this must be its only reader. A token-expired code raises unauthorizedState and
     * sets nothing else; any other code is logged and reported before the messages are routed.
     */
    fun handleError(context: Context? = null, debugMessage: String, errorBody: ResponseBody, givenEmail: String? = null, givenPassword: String? = null) {
        Gson().fromJson(errorBody.string(), AuthenticationResponse::class.java).let {
            if (isTokenExpiredCode(it.code)) {
                unauthorizedState.value = true
            } else {
                Logger.error(tag, "code: ${it.code}, title: ${it.title}, messages: ${it.messages}", throwable = Throwable("$debugMessage, code: ${it.code}, title: ${it.title}, messages: ${it.messages}"), report = Logger.buildReport(code = it.code, title = it.title, message = it.messages?.toString() ?: ""), context = context)

                // Each entry is routed in turn. For {"email": "taken", "password": "short"} the
                // email and password flows are refilled from givenEmail and givenPassword and both
                // field errors are set, while errorState is untouched. A later __default or
                // unknown key overwrites an earlier errorState value.
                if (it.messages.isNotEmpty()) {
                    // Each server message key is routed to the matching field error
                    it.messages.entries.forEach { entry ->
                        when (entry.key) {
                            "__default" -> {
                                errorState.value = ErrorModel(title = it.title, message = entry.value, errorCode = it.code)
                            }
                            "email", "email_phone" -> {
                                email.value = givenEmail ?: ""
                                emailError.value = entry.value
                            }
                            "password" -> {
                                password.value = givenPassword ?: ""
                                passwordError.value = entry.value
                            }
                            "account_id", "otp" -> {
                                // Both keys share otpError, so when both are present the message
                                // of whichever entry comes later wins.
                                otpError.value = entry.value
                            }
                            else -> {
                                // An unknown key keeps only the title and code; the message text
                                // of that entry is dropped.
                                errorState.value = ErrorModel(title = it.title, errorCode = it.code)
                            }
                        }
                    }
                } else {
                    // When there are no messages, the fallback is a generic error carrying just
                    // the title and code.
                    errorState.value = ErrorModel(title = it.title, errorCode = it.code)
                }
            }
        }
    }

    /**
     * Fetches the RegistrationStatus for the given email or phone number without touching
     * loadingState. On a failure the input is passed as givenEmail, so an email-keyed error
     * refills the email field with it.
     */
    fun requestRegistrationStatus(context: Context, emailOrPhoneNumber: String) {
        clearErrors()
        Logger.debug(tag, "requestRegistrationStatus [$emailOrPhoneNumber]")

        viewModelScope.launch {
            try {
                val registrationStatusResponse = userRepository.requestRegistrationStatus(emailOrPhoneNumber)

                if (registrationStatusResponse.isSuccessful) {
                    registrationStatusResponse.body()?.let {
                        registrationStatus.value = it.result
                    }
                } else {
                    registrationStatusResponse.errorBody()?.let { handleError(context, "[Registration Status Request is not successful]", it, emailOrPhoneNumber) }
                }
            } catch (t: Throwable) {
                handleException(context, "[Registration Status Request is not successful with Exception]", ErrorCode.Location.SIGN_UP, t)
            }
        }
    }

    /**
     * Called directly, or chained from sign-in and sign-up, so context may be null. Loading is
     * cleared as soon as the response arrives, before success is checked, which leaves it false on
     * both branches.
     */
    fun requestProfileList(context: Context? = null) {
        Logger.debug(tag, "requestProfileList")
        loadingState.value = true

        viewModelScope.launch {
            try {
                val profileListResponse = userRepository.requestProfileList()
                loadingState.value = false

                if (profileListResponse.isSuccessful) {
                    Logger.debug(tag, "ProfileList request is successful")
                    profileListResponse.body()?.let {
                        Logger.debug(tag, "requestProfileList [${it.result}]")
                        profiles.value = it.result
                    }
                } else {
                    handleResponseError(context, "[ProfileList Request Error]", profileListResponse as Response<BaseResponse>)
                }
            } catch (t: Throwable) {
                loadingState.value = false
                handleException(context, "[ProfileList Request Error with Exception]", ErrorCode.Location.PROFILE_LIST, t)
            }
        }
    }

    /**
     * Uses no loading flag: avatarsState changing from null to a list is the completion signal,
     * and it stays null on failure.
     */
    fun requestAvatarList(context: Context) {
        avatars.value = null

        viewModelScope.launch {
            try {
                val avatarListResponse = userRepository.requestAvatarList()

                if (avatarListResponse.isSuccessful) {
                    val body = avatarListResponse.body()
                    Logger.debug(tag, "Avatar List Request is successful [$body]")
                    body?.let {
                        avatars.value = it.result
                    }
                } else {
                    handleResponseError(context, "[Avatar List Request Error]", avatarListResponse as Response<BaseResponse>)
                }
            } catch (t: Throwable) {
                handleException(context, "[Avatar List Request Error with Exception]", ErrorCode.Location.AVATAR_LIST, t)
            }
        }
    }

    /**
     * In both the failure and the exception path, clearProfile is called before the error is
     * handled.
     */
    fun profileSignIn(context: Context, id: Int) {
        Logger.debug(tag, "profileSignIn id[$id]")
        profileSignInLoading.value = false

        viewModelScope.launch {
            try {
                val profileSignInResponse = userRepository.profileSignIn(id)

                if (profileSignInResponse.isSuccessful) {
                    Logger.debug(tag, "Profile Sign-In is successful")
                    profileSignInResponse.body()?.let {
                        // The profile token and the profile are stored before the flag below turns
                        // true, so an observer reacting to the flag runs after both store calls.
                        storeProfileToken(it.result.token)
                        storeProfile(it.result.profile)
                    }
                    profileSignInLoading.value = true
                } else {
                    clearProfile()
                    handleResponseError(context, "[Profile Sign-In with id[$id] error]", profileSignInResponse as Response<BaseResponse>)
                }
            } catch (t: Throwable) {
                clearProfile()
                handleException(context, "[Profile Sign-In with id[$id] error with Exception]", ErrorCode.Location.PROFILE_SIGN_IN, t)
            }
        }
    }

    /**
     * On a failed response setRememberMe(true) is called before the error is handled. On an
     * exception, handleException gets an onHandleThrowable callback that rebuilds a UserProfile
     * from the JSON cached in UserPreferences and applies it with cacheOnly = true, so
     * profileSelected can turn true without a server response.
     */
    fun requestUserProfile(context: Context) {
        Logger.debug(tag, "requestUserProfile")

        viewModelScope.launch {
            try {
                val profileUserResponse = userRepository.getUserProfile()
                if (profileUserResponse.isSuccessful) {
                    profileUserResponse.body()?.let {
                        Logger.debug(tag, "code: ${it.code}, title: ${it.title}, messages: ${it.messages}, result: ${it.result}")

                        it.result?.let {
                            proceedWithNewUserProfile(it)
                        }
                    }
                } else {
                    setRememberMe(true)
                    handleResponseError(context, "[User Profile Request Error]", profileUserResponse as Response<BaseResponse>)
                }
            } catch (t: Throwable) {
                handleException(context, "[User Profile Request Error with Exception]", ErrorCode.Location.GET_PROFILE, t, onHandleThrowable = {
                    proceedWithNewUserProfile(Gson().fromJson(UserPreferences.instance.userProfileJson, UserProfile::class.java), true)
                })
            }
        }
    }

    /**
     * Rejections go through handleResponseError rather than handleError, so a failed update sets
     * no field errors.
     */
    fun updateProfile(context: Context, id: Int, profileRequest: ProfileCreateRequest) {
        profileUpdateLoading.value = false

        viewModelScope.launch {
            try {
                val profileUpdateResponse = userRepository.updateProfile(id, profileRequest)

                if (profileUpdateResponse.isSuccessful) {
                    val body = profileUpdateResponse.body()
                    Logger.debug(tag, "Profile Update is successful [$body]")
                    body?.let {
                        profileUpdated.value = it.result.profile
                    }
                    profileUpdateLoading.value = true
                } else {
                    handleResponseError(context, "[Profile Update Error]", profileUpdateResponse as Response<BaseResponse>)
                }
            } catch (t: Throwable) {
                handleException(context, "[Profile Update Error with Exception]", ErrorCode.Location.PROFILE_UPDATE, t)
            }
        }
    }

    /**
     * Clears the field errors and the success flag first. A rejection goes through handleError
     * with the new address as givenEmail, so an email-keyed message refills the email field with
     * it.
     */
    fun addEmail(context: Context, email: String) {
        clearErrors()
        emailAddSuccess.value = false

        viewModelScope.launch {
            try {
                val emailAddResponse = userRepository.addEmail(email)
                if (emailAddResponse.isSuccessful) {
                    emailAddResponse.body()?.let {
                        applyUserProfile(it.result.user)
                        emailAddSuccess.value = true
                    }
                } else {
                    emailAddResponse.errorBody()?.let { handleError(context, "[Email Add Error]", it, email) }
                }
            } catch (t: Throwable) {
                handleException(context, "[Email Add Error with Exception]", ErrorCode.Location.EMAIL_ADD, t)
            }
        }
    }

    fun logUserProfileError(errorLocation: ErrorCode.Location, errorType: ErrorCode.Type) {
        // Joins the location and type codes with a dot; for example, location code 3 and type code
        // 7 give "3.7". The code is then reported with a fixed message, and no state flow changes
        // and no request is made.
        val errorModel = ErrorModel(errorCode = "${errorLocation.code}.${errorType.code}")
        Logger.error(tag, "UserProfile Error: requestUserProfile() again", throwable = Throwable("UserProfile Error: requestUserProfile() again"), report = Logger.buildReport(code = errorModel.errorCode, message = "UserProfile Error: requestUserProfile() again"))
    }

    /**
     * Shared by the server path and the cached-copy path of requestUserProfile. cacheOnly is
     * passed through to applyUserProfile, and analytics is initialised before profileSelected
     * turns true.
     */
    private fun proceedWithNewUserProfile(profile: UserProfile, cacheOnly: Boolean = false) {
        applyUserProfile(profile, cacheOnly)
        KcpAnalytics.initSdk()
        profileSelected.value = true
    }

    /**
     * Resets only the email and password messages and leaves otpError as it is; sign-in and
     * sign-up also call clearError separately.
     */
    fun clearErrors() {
        emailError.value = ""
        passwordError.value = ""
    }

    /**
     * Because a StateFlow ignores a repeated equal value, resetting to null lets the same status
     * be observed again after the next lookup.
     */
    fun clearRegistrationStatus() {
        registrationStatus.value = null
    }
}
