/*
 * Handles sign-up and the related login and user-info steps by driving two repositories and
 * turning their replies into stored user data and LiveData results. requestRegister converts the
 * form input and hands it to RegisterRepository. The repository's reply and error LiveData are
 * exposed here by reference, so observers receive whatever the repositories post. The handle*
 * methods take those replies, save the user to UserPreferences and the analytics helpers, and post
 * a GeneralResult or RegistrationResponseModel. Every result is sent with postValue, so these
 * methods can run off the main thread.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.Gender
import com.velvetia.android.model.response.RegistrationErrorModel
import com.velvetia.android.model.response.RegistrationResponseModel
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.model.response.UserModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.repositories.RegisterRepository
import com.velvetia.android.repositories.UserInfoRepository
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.utils.analytics.KCPAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Substring that isAlreadyRegistered looks for inside an error message.
 */
const val ERROR_ALREADY_REGISTERED = "Already registered"

class SignUpViewModel : AuthenticationFlowBaseViewModel() {
    private val tag = this::class.simpleName
    private val registerRepository: RegisterRepository = RegisterRepository()
    private val userInfoRepository: UserInfoRepository = UserInfoRepository()

    /**
     * The same LiveData object the repository posts to, not a copy, so register replies reach
     * observers of this field directly.
     */
    val registrationResponseLiveData: MutableLiveData<Response<UserInfoResponseModel>> =
        registerRepository.userInfoLiveData
    val registrationErrorLiveData: MutableLiveData<Throwable>
    val registrationResultLiveData: MutableLiveData<RegistrationResponseModel> = MutableLiveData()

    val userInfoLiveData: MutableLiveData<Response<UserInfoResponseModel>> =
        userInfoRepository.userInfoLiveData
    val userInfoErrorLiveData: MutableLiveData<Throwable>

    /**
     * Error LiveData are taken from the repositories here, so registration and user-info failures
     * land on the repositories' own instances.
     */
    init {
        registrationErrorLiveData = registerRepository.errorLiveData
        userInfoErrorLiveData = userInfoRepository.errorLiveData
    }

    /**
     * Converts the date of birth and gender to the request format, then registers on the IO
     * dispatcher; the outcome shows up on the repository LiveData.
     */
    fun requestRegister(
        email: String,
        password: String,
        dob: String,
        gender: String,
        receiveEmail: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A date that does not match MM/dd/yyyy is reported through handleRegisterError, and
            // return@launch skips the network call.
            val formattedDob = try {
                formatDOB(dob)
            } catch (e: ParseException) {
                handleRegisterError(e)
                return@launch
            }
            registerRepository.requestRegister(
                email,
                password,
                formattedDob,
                formatGender(gender),
                receiveEmail
            )
        }
    }

    fun requestUserInfo() = userInfoRepository.requestUserInfo()

    /**
     * Succeeds only when the body carries a user; a missing body or user posts a failed
     * GeneralResult without storing anything.
     */
    fun handleAuthenticationResponse(response: Response<UserInfoResponseModel>) {
        val userModel = response.body()?.user

        if (userModel != null) {
            storeAuthenticationInfo(userModel)
            logGuestLoginEvent()
            authenticationResultLiveData.postValue(GeneralResult(true))
        } else
            authenticationResultLiveData.postValue(GeneralResult(false))
    }

    /**
     * Saves the user to preferences and analytics, setting the KCPAnalytics model before
     * initialize is called.
     */
    private fun storeAuthenticationInfo(userModel: UserModel) {
        UserPreferences.setAuthenticationInfo(userModel)
        AnalyticsLog.setUserInfo(userModel)

        KCPAnalytics.setUserModel(userModel)
        KCPAnalytics.initialize()
    }

    fun handleAuthenticateError(throwable: Throwable) {
        authenticationResultLiveData.postValue(GeneralResult(false, throwable.message))
    }

    /**
     * A null body is turned into a failure; otherwise the sign-up is logged and any returned user
     * is stored before success is posted, even if user is null.
     */
    fun handleRegisterResponse(response: Response<UserInfoResponseModel>) {
        val errorModel = response.body()

        if (errorModel == null) {
            handleRegisterError(IllegalArgumentException("response body is null"))
            return
        }

        logRegisterEvent()

        errorModel.user?.let {
            storeAuthenticationInfo(it)
        }

        registrationResultLiveData.postValue(RegistrationResponseModel(true))
    }

    /**
     * Reads the error message as JSON; a non-empty model posts failure with its errors, an empty
     * one posts a plain failure.
     */
    fun handleRegisterError(error: Throwable) {
        try {
            val errorModel: RegistrationErrorModel =
                Gson().fromJson(error.message, RegistrationErrorModel::class.java)

            if (!errorModel.isEmpty()) {
                registrationResultLiveData.postValue(
                    RegistrationResponseModel(
                        false,
                        errorModel.errors
                    )
                )
            } else {
                registrationResultLiveData.postValue(RegistrationResponseModel(false))
            }
        } catch (e: Exception) {
            ODKLog.e(tag, "Gson exception " + e.message)
            registrationResultLiveData.postValue(RegistrationResponseModel(false))
        }
    }

    fun handleLogout() {
        KCPAnalytics.updateSessionSignOut()
        UserPreferences.logout()
    }

    /**
     * Posts nothing. It only stores the user when the HTTP call succeeded and the user passes
     * isUserModelInvalid.
     */
    fun handleUserInfoResponse(response: Response<UserInfoResponseModel>) {
        ODKLog.w(tag, "setUserModel")

        val userModel = response.body()?.user

        if (response.isSuccessful && !isUserModelInvalid(userModel)) {
            storeUserInfo(userModel)

            // The !! holds because isUserModelInvalid already returned false for null.
            KCPAnalytics.setUserModel(userModel!!)
            KCPAnalytics.initialize()
        }
    }

    /**
     * Null gives false; otherwise any message containing the constant matches, wherever it
     * appears.
     */
    fun isAlreadyRegistered(msg: String?): Boolean {
        return msg != null && msg.contains(ERROR_ALREADY_REGISTERED)
    }

    private fun logRegisterEvent() {
        AnalyticLog.getInstance().logSignUp("email")
    }

    private fun logGuestLoginEvent() {
        AnalyticLog.getInstance().logLogin("skip")
        AnalyticsLog.logLoginEvent("Guest")
    }

    /**
     * Converts month/day/year to ISO order, for example 03/15/1990 becomes 1990-03-15; text that
     * does not match throws ParseException.
     */
    private fun formatDOB(dob: String): String {
        val src: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        val target: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        val date: Date = src.parse(dob)!!

        return target.format(date)
    }

    /**
     * Accepts the English or Korean name of male or female; any other input, including an empty
     * string, maps to OTHER.
     */
    private fun formatGender(gender: String): String {
        return when {
            gender == Gender.MALE.nameInEn || gender == Gender.MALE.nameInKo -> Gender.MALE.value
            gender == Gender.FEMALE.nameInEn || gender == Gender.FEMALE.nameInKo -> Gender.FEMALE.value
            else -> Gender.OTHER.value
        }
    }

    /**
     * Treats a null user, or one whose email equals the fixed string compared here, as invalid.
     */
    private fun isUserModelInvalid(userModel: UserModel?): Boolean {
        val isError = userModel == null || userModel.email == "non_login@velvetia.com"
        ODKLog.d(tag, "isErrorExist [$isError]")
        return isError
    }

    private fun storeUserInfo(userModel: UserModel?) {
        UserPreferences.setUserInfo(userModel!!)
        AnalyticsLog.setUserInfo(userModel)
    }

    /**
     * Clears both repositories when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        registerRepository.clear()
        userInfoRepository.clear()
    }
}
