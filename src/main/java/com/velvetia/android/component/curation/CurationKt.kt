/*
 * Renders a curated feed of carousels from CurationViewModel, showing eleven shimmering skeleton
 * carousels while loading and the real list afterwards. A banner ad is placed above every
 * displayable carousel whose list index is a non-zero multiple of five. Each banner registers
 * itself in the shared ads list the first time it is laid out. The first registered banner loads
 * at once, and each later one loads when the banner before it comes within one screen height of
 * the scroll position. Effects keyed on refresh, language, loading, error and unauthorized state
 * forward those changes to the host's callbacks.
 */
package com.velvetia.android.component.curation

import android.content.Context
import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import com.google.android.gms.ads.AdSize
import com.velvetia.android.component.banner_ad.DynamicPriceBannerView2
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.model.ConsentChoice
import com.velvetia.android.viewmodel.CurationViewModel
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.ThumbnailOrientation
import com.velvetia.android.ui.theme.ODKColors.gray950 as ODKBackground
import com.velvetia.android.ui.theme.ODKColors.gray700 as ODKHighlight
import com.velvetia.android.ui.theme.ODKColors.gray800 as ODKMuted
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.R
import com.melleto.networkservice.model.CarouselType
import com.melleto.networkservice.model.TypedCarousel
import com.melleto.networkservice.model.Video
import kotlin.math.roundToInt

@Composable
fun Curation(
    modifier: Modifier = Modifier,
    scrollState: ScrollState,
    language: String,
    forceRefresh: Boolean,
    isPortrait: Boolean,
    onError: (ErrorModel, () -> Unit) -> Unit,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    showSignUp: Boolean,
    appVersion: String,
    onFinishRefreshing: () -> Unit,
    onProgramClicked: (String) -> Unit,
    onPlayMedia: (Video) -> Unit,
    onUnauthorized: () -> Unit = {},
    restartApp: () -> Unit,
    onIndexSelected: (Int) -> Unit = {},
    navToSubscription: () -> Unit,
    model: CurationViewModel = hiltViewModel(),
) {
    // The context is passed both to requestCuration and to every banner view built below.
    val context = LocalContext.current
    val contents by model.contents.collectAsState()
    val loading by model.loading.collectAsState()
    val error by model.error.collectAsState()
    // The initial value of false means the unauthorized effect stays idle until the flow actually
    // emits true.
    val unauthorized by model.unauthorized.collectAsState(false)
    // Until the consent flow emits, carousels get the opt-in value.
    val iabString by model.iabStringFlow.collectAsState(initial = ConsentChoice.OPT_IN.value)
    val userProfile by ProfileManager.userProfileFlow.collectAsState()
    // This list is shared by every banner and is mutated in place, so adding items does not cause
    // recomposition. Its order is the order in which banners were first positioned, and that order
    // drives the chained loading in InlineBannerAds.
    val ads = remember { mutableStateOf<MutableList<InlineBannerAdItem>>(ArrayList()) }
    // The effect below reads this value copy of the collected error.
    val errorState = error
    // Maximum height of the inline adaptive banners
    val maxAdHeight = if (isPortrait) 100 else 90
    // Modifier.blur draws only from API 31; below it the sign-in overlay is made more opaque instead.
    val isBlurEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    // Runs on first composition and again whenever forceRefresh or language changes. Clearing the
    // ads list drops banners from the old content out of the load chain. A surviving banner
    // re-registers on its next layout pass, and if it is first in the list it loads again.
    LaunchedEffect(key1 = forceRefresh, key2 = language, block = {
        model.requestCuration(context, forceRefresh, language)
        if(ads.value.isNotEmpty()) ads.value.clear()
    })

    // Keyed on loading, so this check runs only when loading flips. Only a forced refresh that
    // ends with content reports completion here; the error effect reports completion on failure.
    LaunchedEffect(key1 = loading, block = {
        if(forceRefresh && !loading && contents.isNotEmpty()) {
            onFinishRefreshing()
        }
    })

    // An empty title means there is no error. The lambda passed to onError is the dismissal
    // action: it restarts the app if required, then clears the error. onFinishRefreshing is called
    // immediately, so a refresh indicator stops even before the user dismisses the error.
    LaunchedEffect(key1 = error, block = {
        if (errorState.title.isNotEmpty()) {
            onError(errorState) {
                if (errorState.needToRestartApp) {
                    restartApp()
                }
                model.clearError()
            }
            onFinishRefreshing()
        }
    })

    // Only a true value triggers the callback, and it fires again only if unauthorized changes and
    // becomes true once more.
    LaunchedEffect(key1 = unauthorized, block = {
        if (unauthorized) {
            onUnauthorized.invoke()
        }
    })

    Box(
        modifier = modifier,
    ) {
        // The skeleton rows use indices 0 to 10 with an empty title and slug and the LOADING type,
        // and this branch shows no banners.
        if (loading) {
            Column(modifier = Modifier.fillMaxWidth()) {
                repeat(11) { idx ->
                    CurationCarousel(
                        isCompact = isPortrait,
                        title = "",
                        slug = "",
                        index = idx,
                        onProgramClicked = onProgramClicked,
                        onPlayMedia = onPlayMedia,
                        isLoading = true,
                        typedCarousel = TypedCarousel(type = CarouselType.LOADING),
                        thumbnailOrientation = if (isPortrait) ThumbnailOrientation.PORTRAIT else ThumbnailOrientation.LANDSCAPE,
                        iabString = iabString,
                        userProfile = userProfile,
                        appVersion = appVersion,
                        onSignInClicked = onSignInClicked,
                        onSignUpClicked = onSignUpClicked,
                        onChannelClicked = onIndexSelected,
                        navToSubscription = navToSubscription,
                        showFavorites = showSignUp,
                        isBlurEnabled = isBlurEnabled
                    )
                }
            }
        } else {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The index counts every item in contents, including ones that are not
                // displayable, so the ad cadence counts hidden carousels too. For example, if item
                // 5 is hidden, no banner appears there and the next one comes before item 10.
                contents.forEachIndexed { index, item ->
                    if (model.isCarouselDisplayable(item.typedCarousel)) {
                        if (showInlineBannerAds(index)) {
                            // Each banner's view and registration state are remembered at its own
                            // place in the composition.
                            val adView = remember { mutableStateOf<DynamicPriceBannerView2?>(null) }
                            val adUnitId = stringResource(R.string.inline_banner_ad_unit_id)
                            val adItem = remember { mutableStateOf<InlineBannerAdItem?>(null) }
                            // The width comes from maxWidth in dp, rounded; for example, 411.4 dp
                            // becomes 411. The banner height is capped at 100 in portrait and 90
                            // in landscape.
                            BoxWithConstraints(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(ODKBackground),
                                contentAlignment = Alignment.Center,
                            ) {
                                InlineBannerAds(
                                    context = context,
                                    isPortrait = isPortrait,
                                    adUnitId = adUnitId,
                                    adView = adView,
                                    adItem = adItem,
                                    scrollState = scrollState,
                                    ads = ads,
                                    adSize = AdSize.getInlineAdaptiveBannerAdSize(maxWidth.value.roundToInt(), maxAdHeight)
                                )
                            }
                            // When this banner leaves the composition, its view is destroyed and
                            // the reference is dropped.
                            DisposableEffect(Unit) {
                                onDispose {
                                    adView.value?.destroy()
                                    adView.value = null
                                }
                            }
                        }
                        // A missing typedCarousel falls back to the UNKNOWN type.
                        CurationCarousel(
                            isCompact = isPortrait,
                            title = item.title,
                            slug = item.slug,
                            index = index,
                            iabString = iabString,
                            userProfile = userProfile,
                            typedCarousel = item.typedCarousel ?: TypedCarousel(CarouselType.UNKNOWN),
                            thumbnailOrientation = if (isPortrait) ThumbnailOrientation.PORTRAIT else ThumbnailOrientation.LANDSCAPE,
                            isBlurEnabled = isBlurEnabled,
                            appVersion = appVersion,
                            onProgramClicked = onProgramClicked,
                            onPlayMedia = onPlayMedia,
                            onSignInClicked = onSignInClicked,
                            onSignUpClicked = onSignUpClicked,
                            onChannelClicked = onIndexSelected,
                            navToSubscription = navToSubscription,
                            showFavorites = showSignUp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Hosts one banner view under a shimmering placeholder until the ad either loads or fails. On each
 * layout pass it registers the banner, triggers loading of the next banner in the shared list, and
 * calls resume(true) or resume(false) depending on whether the banner is in the viewport.
 */
@Composable
private fun InlineBannerAds(
    context: Context,
    isPortrait: Boolean,
    adUnitId: String,
    adView: MutableState<DynamicPriceBannerView2?>,
    adItem: MutableState<InlineBannerAdItem?>,
    scrollState: ScrollState,
    ads: MutableState<MutableList<InlineBannerAdItem>>,
    adSize: AdSize
) {
    // The screen height in px serves as the viewport height for every scroll comparison below. For
    // example, 800 dp at density 2.75 gives 2200 px.
    val configuration = LocalConfiguration.current
    val screenHeightPx = with(LocalDensity.current) {
        configuration.screenHeightDp.dp.toPx()
    }
    // Both load outcomes hide the placeholder, but only a failure shows the bordered "Ad" box.
    val isVisible = remember { mutableStateOf(true) }
    val showAdLabel = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = adSize.height.dp)
            .placeholder(
                visible = isVisible.value,
                color = ODKMuted,
                highlight = PlaceholderHighlight.shimmer(highlightColor = ODKHighlight),
            ),
    ) {
        // The factory runs once per AndroidView instance and stores the view in adView, so the
        // parent's dispose step and the ads list can reach it.
        AndroidView(
            factory = {
                DynamicPriceBannerView2(
                    context,
                    phone = isPortrait,
                    adSize = adSize,
                    adUnitId = adUnitId,
                    onAdFailedToLoad = {
                        isVisible.value = false
                        showAdLabel.value = true
                    },
                    onAdLoaded = {
                        isVisible.value = false
                        showAdLabel.value = false
                    }
                ).also {
                    adView.value = it
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .onGloballyPositioned { layoutCoordinates ->
                    val position = layoutCoordinates.positionInWindow()
                    // The offset is fixed the first time the banner is laid out. Its window y plus
                    // the current scroll gives its position within the scrolling content, and that
                    // position stays the same as the user scrolls later. For example, a window y
                    // of 1500 with a scroll of 300 gives 1800.
                    if (adItem.value == null) {
                        adItem.value = InlineBannerAdItem(adView.value!!, (position.y + scrollState.value).toInt())
                    }
                    // The contains check stops the banner from being added again on every layout
                    // pass, while still letting it rejoin after the list is cleared on refresh.
                    if (!ads.value.contains(adItem.value)) {
                        ads.value.add(adItem.value!!)
                        // The first registered banner loads right away
                        if (ads.value.size == 1) {
                            adItem.value!!.adView.loadAd()
                        }
                    }
                    if (adItem.value != null) {
                        // Once this banner is reached, load the next one
                        if (scrollState.value + screenHeightPx >= adItem.value!!.offsetY) {
                            // For example, with a scroll of 1000 and a screen height of 2200 the
                            // threshold is 3200, so a banner at offset 3000 counts as reached. The
                            // banner after it in the list is then loaded, while the last banner in
                            // the list has no successor to load.
                            val adIndex = ads.value.indexOf(adItem.value)
                            if (adIndex < ads.value.size - 1) {
                                ads.value[adIndex + 1].adView.loadAd()
                            }
                        }
                    }
                    // The viewport test uses the stored content offset together with the current
                    // measured height.
                    val isCurrentlyInView = isItemInViewport(
                        adItem.value!!.offsetY,
                        layoutCoordinates,
                        scrollState,
                        screenHeightPx
                    )
                    // When adView is null, both safe-call comparisons are false and nothing is
                    // called.
                    if (isCurrentlyInView) {
                        if (adView.value?.bidderReady == false) {
                            adView.value?.resume(true)
                        }
                    } else {
                        if (adView.value?.bidderReady == true) {
                            adView.value?.resume(false)
                        }
                    }
                }
        )
        // The label appears only after the ad fails to load, and its height matches the requested
        // banner height.
        if (showAdLabel.value) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(adSize.height.dp)
                    .border(BorderStroke(1.dp, ODKMuted), RectangleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "Ad",
                    color = ODKMuted,
                    style = ODKTextStyleBody2.bold,
                )
            }
        }
    }
}

/**
 * Returns true when the top edge or the bottom edge lies strictly between the scroll value and the
 * scroll value plus the screen height. For example, with a scroll of 1000, a screen height of
 * 2200, an offset of 1800 and a height of 250, the top edge is inside, so the result is true. A
 * banner taller than the viewport that spans both edges returns false.
 */
private fun isItemInViewport(
    offsetY: Int,
    coordinates: LayoutCoordinates,
    scrollState: ScrollState,
    screenHeight: Float
): Boolean {
    // The bottom edge is the stored top offset plus the current measured height.
    val bottom = coordinates.size.height + offsetY
    return offsetY > scrollState.value && offsetY < scrollState.value + screenHeight ||
        bottom > scrollState.value && bottom < scrollState.value + screenHeight
}

@Composable
private fun showInlineBannerAds(index: Int): Boolean {
    // Index 0 never gets a banner. Indices 5, 10, 15 and so on do, so a list of 13 items gets
    // banners before items 5 and 10.
    return index != 0 && index % 5 == 0
}
