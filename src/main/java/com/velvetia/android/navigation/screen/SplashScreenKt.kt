package com.velvetia.android.navigation.screen

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.melleto.networkservice.model.ClientBaseConfig
import com.velvetia.android.R
import com.velvetia.android.component.ad.loadInterstitial
import com.velvetia.android.component.ad.showInterstitial
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.SplashViewModel
import com.velvetia.android.UserPreferences
import com.velvetia.android.Defaults
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleDisplay1
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Root Splash entry.
 *
 * Flow:
 * - Restores the previous token and requests the profile(s); a single profile is signed in directly,
 *   several profiles are handed to [onNoOp]
 * - Loads the interstitial ad, logs "SPLASH" and waits for the splash duration
 * - Once everything is ready, shows the promotion or the interstitial ad, or calls [onLoadingComplete]
 * - Shows the error dialog and the update dialog when needed
 */
@Composable
fun SplashScreenRoute(
    onLoadingComplete: () -> Unit,
    onDismissClicked: () -> Unit,
    onConfirmClicked: (Boolean) -> Unit,
    onUpdateClicked: () -> Unit,
    onSkipPromotion: () -> Unit={},
    onNoOp:()->Unit={},
    model: SplashViewModel = hiltViewModel()
) {
    // UI + net state
    val isLandscape = LocalConfiguration.current.orientation == ORIENTATION_LANDSCAPE
    val isLoading = model.loadingState.collectAsState().value
    val errorModel = model.errorState.collectAsState().value
    val clientCfg = model.clientBaseConfigFlow.collectAsState().value
    val promoPortrait = model.splashPortraitFlow.collectAsState().value
    val promoLandscape = model.splashLandscapeFlow.collectAsState().value
    val promoMs = model.splashDurationFlow.collectAsState().value
    // The initial value of true keeps the restore step below from running before the flow has
    // emitted its real value.
    val previousTokenRetrieved = model.previousTokenRetrievedFlow.collectAsState(initial = true).value
    val isForce = model.forceUpdateFlow.collectAsState().value
    val isOptional = model.optionalUpdateFlow.collectAsState().value

    // Ad / promotion gates
    var isSplashFinished by rememberSaveable { mutableStateOf(false) }
    var isAdsShowed by rememberSaveable { mutableStateOf(false) }
    var isAdFinished by rememberSaveable { mutableStateOf(false) }

    val isPromotionEnabled = model.promotionVisibleFlow.collectAsState().value
    val isInterstitialAdEnabled = model.interstitialAdFlow.collectAsState().value

    var canStartPromo by rememberSaveable { mutableStateOf(false) }

    // Empty URLs are the defaults until the flows emit, so the background is blank at first.
    val bgPortrait = model.splashPortraitUrlFlow.collectAsState(initial = "").value
    val bgLandscape = model.splashLandscapeUrlFlow.collectAsState(initial = "").value
    // The splash delay below reads this value once, at first composition, so it is 1500 ms unless
    // the flow has already emitted; later emissions do not restart that delay.
    val splashMs = model.savedDurationFlow.collectAsState(initial = 1500).value
    val skipPromotion = model.skipPromotion.collectAsState(initial = false).value
    val ctx = LocalContext.current

    val language = model.storedTokenFlow.collectAsState(initial = "").value
    val loginLoading = model.profileSignInLoadingState.collectAsState(false).value
    val profiles = model.profilesState.collectAsState().value
    val signInStandard = model.splashReadyFlow.collectAsState(false).value

    var isLanguageSet by rememberSaveable { mutableStateOf(false) }

    // These are read on each recomposition, not observed, so a change is seen only when something
    // else recomposes.
    val accessToken = UserPreferences.userToken
    val savedProfileId = UserPreferences.profileToken
    val currentProfile = ProfileManager.profileFlow.collectAsState().value

    // If only one profile, auto-select it; with several, let the caller handle it
    LaunchedEffect(profiles) {
        // An empty list does nothing, so the screen waits for profiles to arrive.
        if (profiles.size == 1) {
            model.profileSignIn(ctx, profiles[0].id)
        } else if (profiles.size > 1) {
            onNoOp()
        }
    }

    // After profile sign-in, apply the language of the current profile
    LaunchedEffect(loginLoading, signInStandard) {
        // The language comes from the current profile as it stands when this effect runs.
        if (loginLoading || signInStandard) {
            model.setupLanguage(ctx, currentProfile.language.value)
            isLanguageSet = true
        }
    }

    LaunchedEffect(previousTokenRetrieved) {
        if (!previousTokenRetrieved)
        {

            // An empty JSON means nothing is stored, so there is no token to restore or profile to
            // request.
            val json = UserPreferences.currentSubscriptionsJson
            if (json.isNotEmpty()) {
                model.storeToken(json)
                model.requestProfile(ctx)
            }
            // The flag is set on every path so this restore runs at most once per false emission.
            model.setPreviousTokenRetrieved()

        }
    }

    LaunchedEffect(language, accessToken) {
        // With no language, the path depends only on whether an access token is stored.
        if (language.isNullOrEmpty()) {
            if (accessToken.isNotEmpty()) {
                model.requestProfile(ctx)
                if (savedProfileId.isEmpty()) {
                    model.requestProfileList(ctx)
                } else {
                    model.requestUserProfile(ctx)
                }
            } else {
                model.setGuestProfile()
            }
        } else {
            model.storeToken(language)
            model.requestProfile(ctx)
            // This suspends so the saved-profile check below runs only after the profile request.
            model.splashReadyFlow.first { it }
            if (savedProfileId.isEmpty()) {
                model.requestProfileList(ctx)
            } else {
                model.requestUserProfile(ctx)
            }
        }
    }

    // Initial splash render
    val screenBg = if (isLandscape) bgLandscape else bgPortrait
    Root(screenBg)

    // Kick off splash logic once
    LaunchedEffect(Unit) {
        model.requestClientBaseConfig(ctx)
        // The ad callbacks and onSkiped (no ad unit, or no fill) set isAdFinished, so the completion
        // gate opens whether the ad was shown, dismissed or skipped.
        loadInterstitial(
            context = ctx,
            adUnitId = UserPreferences.interstitialAdUnit,
            onAdShowed = {
                isAdsShowed = true
                isAdFinished = true
            },
            onAdDismissed = {
                isAdsShowed = false
                isAdFinished = true
            },
            onSkiped = { isAdFinished = true },
            onAdLoaded = {}
        )
        AnalyticsTracker.logScreenView("SPLASH")
        model.clearStoredToken()
        delay(splashMs.toLong())
        // This is the only place that opens canStartPromo, so completion cannot happen before the
        // splash delay.
        canStartPromo = true
    }

    // If everything is ready, proceed to promotion/ad or main/landing
    LaunchedEffect(
        accessToken, isLoading, canStartPromo, clientCfg, isOptional, isForce, skipPromotion,
        isAdFinished, isLanguageSet
    ) {
        if (
            checkSplashComplete(
                accessToken, isAdFinished, canStartPromo, clientCfg, isLoading, isOptional, errorModel,
                isForce, skipPromotion, isLanguageSet
            )
        ) {
            // With neither a promotion nor an ad, the screen hands over directly and skips the
            // isSplashFinished step.
            if (!isPromotionEnabled && !isInterstitialAdEnabled) {
                onLoadingComplete()
            } else {
                isSplashFinished = true
            }
        }
    }

    if (isSplashFinished) {
        // The promotion takes precedence when both the promotion and the ad are enabled.
        if (isPromotionEnabled) {
            PromotionScreen(
                imageUrl = if (isLandscape) promoLandscape else promoPortrait,
                durationMillis = promoMs.toLong(),
                onTimeout = { onLoadingComplete() }
            )
        } else if (isInterstitialAdEnabled && isAdsShowed) {
            // The ad branch also needs isAdsShowed, which only onAdShowed sets.
            InterstitialAds(ctx)
        } else {
            LaunchedEffect(Unit) { onLoadingComplete() }
        }
    }

    if (errorModel.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = errorModel,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = { onConfirmClicked(errorModel.needToRestartApp) },
            onDismissClick = onDismissClicked
        )
    }

    // When both flags are true, the optional texts and the dismiss button win.
    if (isOptional || isForce) {
        AlertPopupDialog(
            title = stringResource(
                if (isOptional) R.string.splash_mobile_update_available_title
                else R.string.splash_mobile_update_required_title
            ),
            message = stringResource(
                if (isOptional) R.string.splash_mobile_update_available_msg
                else R.string.splash_mobile_update_required_msg
            ),
            confirmText = stringResource(R.string.common_mobile_update),
            onConfirmClick = { onUpdateClicked() },
            dismissText = if (isOptional) stringResource(R.string.common_mobile_close) else "",
            onDismissClick = {
                if (isOptional) {
                    // Clearing the flag closes the dialog, and because isOptional is a key of the
                    // completion effect, that effect re-evaluates.
                    model.resetOptionalUpdate()
                } else {
                    onDismissClicked()
                }
            },
            properties = DialogProperties(dismissOnClickOutside = false)
        )
    }

    // This fires each time skipPromotion becomes true.
    LaunchedEffect(skipPromotion) { if (skipPromotion) onSkipPromotion() }
}

/**
 * Pure splash background composable.
 */
@Composable
private fun Root(imageUrl: String = "") {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty URL draws nothing, leaving only the bottom label if there is one.
            if (imageUrl.isNotEmpty()) {
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "Splash Image"
                )
            }
        }

        // The label sits 56 dp above the bottom edge because the Box aligns it to BottomCenter.
        if (Defaults.FALSE_VALUE) {
            Text(
                "STAGING",
                style = ODKTextStyleDisplay1.bold,
                color = ODKColors.surfaceVariant,
                modifier = Modifier.padding(bottom = 56.dp)
            )
        }
    }
}

/**
 * Promotional screen view that is displayed after Splash Screen.
 *
 * Responsibilities:
 * - Shows promotional banner content (image/GIF passed via [imageUrl]).
 * - Logs analytics event `PROMOTION` once.
 * - Sets a timer for [durationMillis]; when it elapses, invokes [onTimeout].
 *
 * Parameters:
 * @param imageUrl Image/GIF URL to render as the promotional content (full-screen).
 * @param durationMillis Auto-dismiss time in ms (default 3000). After this, calls [onTimeout].
 * @param onTimeout Callback invoked on auto-timeout.
 */
@Composable
private fun PromotionScreen(
    imageUrl: String,
    durationMillis: Long = 3000,
    onTimeout: () -> Unit
) {
    // Log once when this screen enters
    LaunchedEffect(Unit) {
        // The timer starts when this screen enters; if it leaves the composition first, the
        // coroutine is cancelled and onTimeout is never called.
        AnalyticsTracker.logScreenView("PROMOTION")
        delay(durationMillis)
        onTimeout()
    }

    // UI BODY
    Column(
        Modifier
            .animateContentSize()
            .fillMaxSize()
            .background(ODKColors.gray950),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Full-bleed promo banner (GIF/image); loads from URL using Coil
        AsyncImage(
            model = imageUrl,
            contentDescription = "Promotion Image",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * InterstitialAds
 *
 * Has no visible UI; logs the screen and triggers the interstitial ad presentation
 * as soon as the composable enters the composition.
 */
@Composable
private fun InterstitialAds(context: Context) {

    // The effect is keyed on Unit, so the ad is shown once each time this composable enters the
    // composition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("INTERSTITIAL_AD")
        showInterstitial(context)
    }
}

// Whether the splash may hand over to the promotion, the ad or the next screen.
private fun checkSplashComplete(
    bgUrl: String?,
    isPromotionPlayed: Boolean,
    canStartPromo: Boolean,
    clientCfg: ClientBaseConfig?,
    isLoading: Boolean,
    loginLoading: Boolean,
    errorModel: ErrorModel,
    isForce: Boolean,
    signInStandard: Boolean,
    lock: Boolean
): Boolean {
    // A null bgUrl always yields false. An empty bgUrl skips the isPromotionPlayed and lock
    // checks; a non-empty one needs both. Every case also needs all of the trailing gates.
    return ((bgUrl != null && bgUrl.isNotEmpty() && isPromotionPlayed && lock)
            || (bgUrl != null && bgUrl.isEmpty()))
            && canStartPromo
            && clientCfg != null
            && !isLoading
            && !loginLoading
            && !errorModel.hasDisplayableContent()
            && !isForce
            && signInStandard
}
