/*
 * Banner ad plumbing for the scaffold. BannerAdParams.Builder collects targeting in an AdParams
 * builder and adds device_id at build time when a udid was given. BannerAdView works in two
 * passes. While it has no banner, it creates one in an effect and hands it to onAdCreated, and the
 * caller has to store it and pass it back. On the next composition it applies the targeting, loads
 * the ad and shows the view, and it destroys the banner when the composable leaves or the banner
 * changes.
 */
package com.velvetia.android.component.banner_ad

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdSize
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.R

/** The scaffold's banner: one dynamic-price banner view, kept by the caller while the banner shows. */
typealias BannerAd = DynamicPriceBannerView2

/** The scaffold banner's targeting, on top of AdParams' membership, domain and stage. */
class BannerAdParams private constructor(private val params: AdParams) {
    /**
     * Returns a fresh HashMap, so changes made by the caller do not reach the params.
     */
    fun toMap(): Map<String, String> = HashMap(params.get())

    class Builder {
        private val builder = AdParams.Builder()
        private var udid: String? = null

        fun category(category: String?) = apply { builder.withCategory(category) }
        fun program(program: String?) = apply { builder.withProgram(program) }
        // A null profile leaves membership targeting unset.
        fun userProfile(userProfile: UserProfile?) = apply { userProfile?.let { builder.withMembership(it) } }
        fun udid(udid: String?) = apply { this.udid = udid }
        fun appVersion(appVersion: String) = apply { builder.withAppVersion(appVersion) }
        // device_id goes into the built params' map only when udid was set.
        fun build() = BannerAdParams(builder.build().also { ad -> udid?.let { ad.get()["device_id"] = it } })
    }
}

/**
 * A 320x50 banner on phones, 728x90 on the extended (tablet) layout. A failed load hides it; it
 * takes no height until an ad has loaded.
 */
@Composable
fun BannerAdView(
    context: Context,
    adParams: Map<String, String>,
    extendedController: Boolean,
    isVisible: Boolean,
    onVisibilityChange: (Boolean) -> Unit,
    isLoaded: Boolean,
    onLoaded: () -> Unit,
    bannerAd: BannerAd?,
    onAdCreated: (BannerAd) -> Unit,
) {
    if (bannerAd == null) {
        // Keyed on Unit, so the banner is created once for this composition. For example,
        // extendedController true gives a 728x90 tablet banner and false gives 320x50.
        LaunchedEffect(Unit) {
            onAdCreated(
                BannerAd(
                    context,
                    phone = !extendedController,
                    adSize = if (extendedController) AdSize(728, 90) else AdSize(320, 50),
                    adUnitId = context.getString(R.string.banner_ad_unit_id),
                    onAdFailedToLoad = { onVisibilityChange(false) },
                    onAdLoaded = { onLoaded(); onVisibilityChange(true) },
                )
            )
        }
        // Nothing renders on this pass; the view appears once the caller passes the created banner
        // back.
        return
    }
    // Restarts whenever the banner or the targeting map changes, reloading with the new targeting.
    // Maps that compare equal do not restart it.
    LaunchedEffect(bannerAd, adParams) {
        bannerAd.setCustomTargeting(adParams)
        bannerAd.loadAd()
    }
    // Destroys the banner when this leaves composition or when a different banner replaces it.
    DisposableEffect(bannerAd) { onDispose { bannerAd.destroy() } }
    if (isVisible) {
        // The view is first removed from any old parent, because a view that still has a parent
        // cannot be added to a new one. Until an ad has loaded it has zero height, so it takes no
        // space.
        AndroidView(
            factory = { bannerAd.apply { (parent as? ViewGroup)?.removeView(this) } },
            modifier = if (isLoaded) Modifier else Modifier.height(0.dp),
        )
    }
}
