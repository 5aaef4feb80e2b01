/*
 * Handles sign-in for email, Facebook and guest logins. Requests go through the inherited
 * authenticateRepository on the IO dispatcher. The handle methods store the user in
 * UserPreferences, log analytics and post a GeneralResult to authenticationResultLiveData.
 */
package com.velvetia.android.viewmodels

import androidx.lifecycle.viewModelScope

import com.velvetia.android.UserPreferences
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.UserInfoResponseModel
import com.velvetia.android.model.result.GeneralResult
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.Utils
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.utils.analytics.KCPAnalytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Response

class LoginViewModel: AuthenticationFlowBaseViewModel() {

  private val tag = javaClass.simpleName

  private lateinit var email: String

  private lateinit var password: String

  /**
   * Branches are checked in order, so a user with a connected Facebook account counts as a
   * Facebook login even with a guest email; only the email branch stores the password.
   */
  fun handleAuthenticationResponse(response: Response<UserInfoResponseModel>) {

    // A null body or user falls to the elvis branch and posts failure with no message.
    response.body()?.user?.let {
      when{
        it.hasConnectedFbAccount == 1 -> {
          UserPreferences.setAuthenticationInfo(it)
          AnalyticLog.getInstance().logLogin("facebook")
          AnalyticsLog.logLoginEvent("Facebook")
        }
        Utils.isGuest(it.email) -> {
          UserPreferences.setAuthenticationInfo(it)
          AnalyticLog.getInstance().logLogin("skip")
          AnalyticsLog.logLoginEvent("Guest")
        }
        else -> {
          // password is lateinit and is set only by requestAuthenticate, so this branch needs that
          // call first.
          UserPreferences.setAuthenticationInfo(it, password)
          AnalyticLog.getInstance().logLogin("email")
          AnalyticsLog.logLoginEvent("Email")
        }
      }
      AnalyticsLog.setUserInfo(it)
      KCPAnalytics.setUserModel(it)
      KCPAnalytics.initialize()
      authenticationResultLiveData.postValue(GeneralResult(true))
    } ?: authenticationResultLiveData.postValue(GeneralResult(false))
  }

  fun handleAuthenticateError(throwable: Throwable) {
    authenticationResultLiveData.postValue(GeneralResult(false, throwable.message))
  }

  /**
   * Marks the analytics session as signed out before the stored user is cleared.
   */
  fun handleLogout() {
    KCPAnalytics.updateSessionSignOut()
    UserPreferences.logout()
  }

  fun requestAuthenticate(email: String, password: String) {
    ODKLog.d(tag, "requestAuthenticate")
    this.email = email
    this.password = password
    viewModelScope.launch(Dispatchers.IO) {
      authenticateRepository.requestAuthenticate(email, password)
    }
  }

  fun requestAuthenticateFB(token: String, email: String) {
    ODKLog.d(tag, "requestAuthenticateFB")
    viewModelScope.launch(Dispatchers.IO) {
      authenticateRepository.requestAuthenticateFB(token, email)
    }
  }
}
