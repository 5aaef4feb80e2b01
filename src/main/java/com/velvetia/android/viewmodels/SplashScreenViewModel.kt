/*
 * Restores a user session at startup through one UserInfoRepository. Observers get raw user-info
 * replies from userInfoLiveData, which is the repository's own instance. The handlers either store
 * the user in UserPreferences and analytics or post a result on the inherited
 * authenticationResultLiveData. Authentication results report success only when the reply body
 * carries a user. A user-info reply is stored only when the call succeeded and isError finds the
 * user usable.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.MutableLiveData
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.model.response.UserModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.repositories.UserInfoRepository
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.utils.analytics.KCPAnalytics
import retrofit2.Response

class SplashScreenViewModel : AuthenticationFlowBaseViewModel() {
    private val tag = javaClass.simpleName
    private val userInfoRepository: UserInfoRepository = UserInfoRepository()

    val userInfoLiveData: MutableLiveData<Response<UserInfoResponseModel>> =
        userInfoRepository.userInfoLiveData

    fun requestUserInfo() = userInfoRepository.requestUserInfo()

    /**
     * Stores the user and logs a "skip" login when the body has a user; otherwise posts a failed
     * result.
     */
    fun handleAuthenticationResponse(response: Response<UserInfoResponseModel>) {
        val userModel = response.body()?.user

        if (userModel != null) {
            storeAuthenticationInfo(userModel)
            AnalyticLog.getInstance().logLogin("skip")
            authenticationResultLiveData.postValue(GeneralResult(true))
        } else
            authenticationResultLiveData.postValue(GeneralResult(false))
    }

    /**
     * Sets the KCPAnalytics user model before initialize, in the same order used in
     * handleUserInfoResponse.
     */
    private fun storeAuthenticationInfo(userModel: UserModel) {
        UserPreferences.setAuthenticationInfo(userModel)
        AnalyticsLog.setUserInfo(userModel)

        KCPAnalytics.setUserModel(userModel)
        KCPAnalytics.initialize()
    }

    /**
     * Forwards the throwable's message inside the failed result.
     */
    fun handleAuthenticateError(throwable: Throwable) {
        authenticationResultLiveData.postValue(GeneralResult(false, throwable.message))
    }

    /**
     * Posts no result; an unsuccessful call or an unusable user leaves stored data unchanged.
     */
    fun handleUserInfoResponse(response: Response<UserInfoResponseModel>) {
        ODKLog.w(tag, "setUserModel")

        val userModel = response.body()?.user

        if (response.isSuccessful && !isError(userModel)) {
            storeUserInfo(userModel)

            // Non-null here because isError returned false.
            KCPAnalytics.setUserModel(userModel!!)
            KCPAnalytics.initialize()
        }
    }

    /**
     * True for a null user or one whose email equals the fixed string compared here; the result is
     * also logged.
     */
    fun isError(userModel: UserModel?): Boolean {
        val isError = userModel == null || userModel.email == "non_login@velvetia.com"
        ODKLog.d(tag, "isErrorExist [$isError]")
        return isError
    }

    /**
     * Callers must pass a non-null user, because the !! throws otherwise.
     */
    fun storeUserInfo(userModel: UserModel?) {
        UserPreferences.setUserInfo(userModel!!)
        AnalyticsLog.setUserInfo(userModel)
    }

    override fun onCleared() {
        super.onCleared()
        userInfoRepository.clear()
    }
}
