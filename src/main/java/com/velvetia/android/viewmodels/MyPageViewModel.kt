/*
 * Handles sign-out and the result of a user-info authentication request. It reports success or
 * failure through authenticationResultLiveData, which it inherits from
 * AuthenticationFlowBaseViewModel.
 */
package com.velvetia.android.viewmodels

import com.velvetia.android.UserPreferences
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.utils.analytics.KCPAnalytics
import retrofit2.Response

class MyPageViewModel : AuthenticationFlowBaseViewModel() {
    val tag: String = javaClass.simpleName

    fun handleLogout() {
        KCPAnalytics.updateSessionSignOut()
        UserPreferences.logout()
    }

    /**
     * A missing body, or a body without a user, counts as failure. Otherwise the user is stored in
     * UserPreferences before analytics are updated, and KCPAnalytics receives the user model
     * before initialize is called.
     */
    fun handleAuthenticationResponse(response: Response<UserInfoResponseModel>) {
        val user = response.body()?.user
        if (user != null) {
            UserPreferences.setAuthenticationInfo(user)

            // Analytics
            AnalyticsLog.setUserInfo(user)
            AnalyticLog.getInstance().logLogin("skip")
            KCPAnalytics.setUserModel(user)
            KCPAnalytics.initialize()
            AnalyticsLog.logLoginEvent("Guest")

            authenticationResultLiveData.postValue(GeneralResult(true))
        } else {
            authenticationResultLiveData.postValue(GeneralResult(false))
        }
    }

    fun handleAuthenticateError(throwable: Throwable) {
        // throwable.message may be null, in which case the failure result carries no text.
        authenticationResultLiveData.postValue(GeneralResult(false, throwable.message))
    }
}
