/*
 * Drives the splash screen by reading cached values (token, previous-login flag, splash image
 * settings) from a preferences DataStore, fetching the client-base config and profile, and
 * publishing the results as StateFlows for the UI. requestClientBaseConfig runs in viewModelScope.
 * On a successful body it caches the first splash entry, picks the after-splash screen, publishes
 * the config, checks for an app update, applies app-config flags, and finally raises
 * skipPromotion. requestProfile stores the returned profile, or Profile.EMPTY on failure, and
 * raises splashReadyFlow only on success. Every flag here is only ever set to true, except the
 * optional-update flag, which resetOptionalUpdate clears.
 */
package com.velvetia.android.viewmodel

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.viewModelScope
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.ClientBaseConfig
import com.melleto.networkservice.model.ClientConfig
import com.melleto.networkservice.model.ClientVersion
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.ScreenType
import com.melleto.networkservice.response.BaseResponse
import com.velvetia.android.UserPreferences
import com.velvetia.android.repository.AuthRepository
import com.velvetia.android.repository.ClientBaseConfigRepository
import com.velvetia.android.util.AppVersionChecker
import com.velvetia.android.util.LocaleUtil
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.getSplashImageDuration
import com.velvetia.android.util.getSplashLandscapeImageUrl
import com.velvetia.android.util.getSplashPortraitImageUrl
import com.velvetia.android.util.getToken
import com.velvetia.android.util.isPreviousUserInfoRetrieved
import com.velvetia.android.util.setLanguage
import com.velvetia.android.util.setPreviousUserInfoRetrieved
import com.velvetia.android.util.setStoreAppVersion
import com.velvetia.android.util.setToken
import com.velvetia.android.util.storeSplashImageDuration
import com.velvetia.android.util.storeSplashLandscapeImageUrl
import com.velvetia.android.util.storeSplashPortraitImageUrl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * userRepository goes to AuthenticationViewModel. commons supplies the installed version name and
 * the version comparison used by handleClientVersion.
 */
class SplashViewModel(
    val dataStore: DataStore<Preferences>,
    userRepository: AuthRepository,
    private val clientBaseRepository: ClientBaseConfigRepository,
    private val commons: AppVersionChecker,
) : AuthenticationViewModel(userRepository) {
    override val tag = SplashViewModel::class.java.simpleName
    /**
     * The DataStore-backed flows below emit values persisted earlier, so the splash can show
     * cached images before the network call returns.
     */
    val storedTokenFlow = dataStore.getToken()
    val previousTokenRetrievedFlow = dataStore.isPreviousUserInfoRetrieved()

    val splashPortraitUrlFlow = dataStore.getSplashPortraitImageUrl()
    val splashLandscapeUrlFlow = dataStore.getSplashLandscapeImageUrl()
    val savedDurationFlow = dataStore.getSplashImageDuration()

    /**
     * Holds an empty ClientBaseConfig until a fetch succeeds with a body.
     */
    private val clientBaseConfigState = MutableStateFlow(ClientBaseConfig())
    val clientBaseConfigFlow: StateFlow<ClientBaseConfig> = clientBaseConfigState
    private val splashPortraitState = MutableStateFlow("")
    val splashPortraitFlow: StateFlow<String> = splashPortraitState
    private val splashLandscapeState = MutableStateFlow("")
    val splashLandscapeFlow: StateFlow<String> = splashLandscapeState
    /**
     * The default 3000 matches the fallback handleSplashScreen uses when a promotion gives no
     * duration.
     */
    private val splashDurationState = MutableStateFlow(3000)
    val splashDurationFlow: StateFlow<Int> = splashDurationState

    /** Whether the client-base config has come and been handled (update check, promotion, app config); the splash waits for it. */
    private val skipPromotionState = MutableStateFlow(false)
    val skipPromotion: StateFlow<Boolean> = skipPromotionState
    private val optionalUpdateState = MutableStateFlow(false)
    val optionalUpdateFlow: StateFlow<Boolean> = optionalUpdateState
    private val forceUpdateState = MutableStateFlow(false)
    val forceUpdateFlow: StateFlow<Boolean> = forceUpdateState
    private val promotionVisibleState = MutableStateFlow(false)
    val promotionVisibleFlow: StateFlow<Boolean> = promotionVisibleState
    private val interstitialAdState = MutableStateFlow(false)
    val interstitialAdFlow: StateFlow<Boolean> = interstitialAdState
    private val splashReadyState = MutableStateFlow(false)
    val splashReadyFlow: StateFlow<Boolean> = splashReadyState

    /**
     * Lets the UI dismiss the optional-update prompt. No matching reset exists for
     * forceUpdateFlow.
     */
    fun resetOptionalUpdate() {
        optionalUpdateState.value = false
    }

    /**
     * The steps run in a fixed order: the suspending DataStore writes come first and skipPromotion
     * comes last. Observers waiting on skipPromotion therefore see the promotion, ad and update
     * flags already set.
     */
    fun requestClientBaseConfig(context: Context) {
        Logger.debug(tag, "requestClientBaseConfig")

        viewModelScope.launch {
            try {
                val response = clientBaseRepository.fetchClientBaseConfig()
                if (response.isSuccessful) {
                    // A successful response with a null body does nothing, so skipPromotion stays
                    // false.
                    response.body()?.let {
                        // Extract data from the response body
                        extractSplashImageUrl(it.result)
                        handleSplashScreen(it.result)
                        clientBaseConfigState.value = it.result // update stateFlow
                        handleClientVersion(it.result.clientVersion)
                        applyAppConfig(it.result.clientConfig)
                        skipPromotionState.value = true
                    }
                } else {
                    // For a non-2xx response, error handling goes to the inherited handler and
                    // skipPromotion stays false.
                    handleResponseError(
                        context,
                        "[ClientBaseConfig Request Error]",
                        response as Response<BaseResponse>
                    )
                }
            } catch (throwable: Throwable) {
                // This also catches failures from the DataStore writes or the version check, so
                // some state (for example clientBaseConfigState) may already be updated when it
                // runs.
                handleException(
                    context,
                    "[ClientBaseConfig Request Error with exception]",
                    ErrorCode.Location.REQUEST_CLIENT_BASE_CONFIG,
                    throwable
                )
            }
        }
    }

    /**
     * A successful response with a null body still sets splashReady without storing a profile.
     */
    fun requestProfile(context: Context) {
        Logger.debug(tag, "requestProfile")
        viewModelScope.launch {
            try {
                val response = userRepository.requestProfile()
                if (response.isSuccessful) {
                    val data = response.body()
                    Logger.debug(tag, "Profile Request is successful [$data]")
                    data?.let {
                        storeProfile(it.result.profile)
                    }
                    splashReadyState.value = true
                } else {
                    // On an error response or exception, the stored profile is reset to
                    // Profile.EMPTY first and splashReady stays false.
                    storeProfile(Profile.EMPTY)
                    handleResponseError(context, "[Profile Request Error]", response as Response<BaseResponse>)
                }
            } catch (throwable: Throwable) {
                storeProfile(Profile.EMPTY)
                handleException(
                    context,
                    "[Profile Request Error with Exception]",
                    ErrorCode.Location.PROFILE_REQUEST,
                    throwable
                )
            }
        }
    }

    /**
     * The write is asynchronous. previousTokenRetrievedFlow emits true once it completes.
     */
    fun setPreviousTokenRetrieved() {
        viewModelScope.launch {
            dataStore.setPreviousUserInfoRetrieved(true)
        }
    }

    fun setupLanguage(context: Context, language: String) {
        viewModelScope.launch {
            UserPreferences.instance.userLanguage = language
            dataStore.setLanguage(language)
        }
        // This call sits outside the coroutine, so it does not wait for the DataStore write to
        // finish.
        LocaleUtil.applyLocale(context)
    }

    /**
     * Only the first splash entry is used. If splashScreen or its list is null or empty, the
     * function returns without writing and the previously cached values remain.
     */
    private suspend fun extractSplashImageUrl(clientBaseConfig: ClientBaseConfig) {
        val splashInfo = clientBaseConfig.splashScreen?.splash?.firstOrNull() ?: return
        dataStore.storeSplashPortraitImageUrl(splashInfo.portrait)
        dataStore.storeSplashLandscapeImageUrl(splashInfo.landscape)
        dataStore.storeSplashImageDuration(splashInfo.duration)
    }

    /**
     * A null version leaves every update flag unchanged.
     */
    private suspend fun handleClientVersion(clientVersion: ClientVersion?) {
        if (clientVersion == null) return

        // Store the new version
        dataStore.setStoreAppVersion(clientVersion.clientVersion)

        val currentAppVersion = commons.getVersionName()
        val updateAvailable =
            commons.isUpdateAvailable(currentAppVersion, clientVersion.clientVersion)

        // Handle update availability
        if (updateAvailable) {
            // Only the exact value "force_update" makes the update mandatory. Any other value,
            // null included, gives an optional update.
            if (clientVersion.forceUpdate == "force_update") {
                forceUpdateState.value = true
            } else {
                // Handle optional update available
                optionalUpdateState.value = true
            }
        }
    }

    /**
     * Overwrites the stored token. It suspends, so the caller must be in a coroutine.
     */
    suspend fun clearStoredToken() {
        dataStore.setToken("")
    }

    /**
     * Each flag counts as true only when its value equals "true" exactly, so "TRUE" or "1" give
     * false. An absent entry leaves the current value untouched.
     */
    private fun applyAppConfig(clientConfig: ClientConfig?) {
        clientConfig?.appConfig?.let {
            it.betaVersion?.let { betaVersion ->
                val isBetaVersion = betaVersion.value == "true"
                // ProfileManager.signedIn is set from the betaVersion entry, not from any sign-in
                // data.
                ProfileManager.signedIn = isBetaVersion
            }
            it.kcpDataAnalyticsEnabled?.let { kcpDataAnalyticsEnabled ->
                val isEnabled = kcpDataAnalyticsEnabled.value == "true"
                UserPreferences.instance.isKcpDataAnalytics = isEnabled
            }
        }
    }

    /**
     * Only afterSplash[0] is examined, and a null or empty list does nothing. For example, a
     * PROMOTION with portrait and landscape set and a null duration publishes both URLs with
     * duration 3000 and shows the promotion.
     */
    private fun handleSplashScreen(clientBaseConfig: ClientBaseConfig) {
        val currentSplashScreens = clientBaseConfig.splashScreen?.afterSplash

        currentSplashScreens?.let { afterSplash ->
            if (afterSplash.isNotEmpty()) {
                when (afterSplash[0].screenType) {
                    ScreenType.PROMOTION -> {
                        // Ensure the data for PROMOTION screen type is not null
                        val portrait = afterSplash[0].data.portrait
                        val landscape = afterSplash[0].data.landscape
                        val duration = afterSplash[0].data.duration

                        // If either image URL is null, the promotion is skipped entirely, with no
                        // partial update.
                        if (portrait != null && landscape != null) {
                            splashPortraitState.value = portrait
                            splashLandscapeState.value = landscape
                            splashDurationState.value = duration ?: 3000
                            promotionVisibleState.value = true
                        }
                    }

                    ScreenType.INTERSTITIAL_AD -> {
                        // Ensure adUnitId for INTERSTITIAL_AD is not null or empty
                        val adUnitId = afterSplash[0].data.adUnitId
                        // An interstitial ad needs a non-empty adUnitId. Other screen types leave
                        // all state unchanged.
                        if (!adUnitId.isNullOrEmpty()) {
                            UserPreferences.instance.interstitialAdUnit =
                                clientBaseConfig.splashScreen!!.afterSplash[0].data.adUnitId!!
                            interstitialAdState.value = true
                        }
                    }

                    else -> Unit
                }
            }
        }
    }
}
