/*
 * Builds the pause ad view when AndroidView first needs it: the unit id comes from resources, the
 * request from the state's current value, and a PauseAdLoadListener is attached. The new view is
 * stored in the shared state before it is returned, so AdViewDisposer can destroy it later.
 */
package com.velvetia.android.component.player

import android.content.Context
import androidx.compose.runtime.MutableState
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.velvetia.android.R
import com.velvetia.android.component.banner_ad.AdManagerBannerView

class PauseAdViewFactory(
    private val adSize: AdSize,
    private val adRequestState: MutableState<AdManagerAdRequest>,
    private val adViewState: MutableState<AdManagerBannerView?>
) : Function1<Context, AdManagerBannerView> {

    override fun invoke(context: Context): AdManagerBannerView {
        // The unit id comes from R.string.pause_ad_unit_id; the IAB privacy string only went into the
        // request builder.
        val adUnitId = context.getString(R.string.pause_ad_unit_id)
        val adRequest = adRequestState.value
        // The listener gets the same size, so failure logs report the dimensions that were
        // requested.
        val adLoadListener = PauseAdLoadListener(adSize)

        val adView = AdManagerBannerView(
            context = context,
            adUnitId = adUnitId,
            adSize = adSize,
            adRequest = adRequest,
            adListener = adLoadListener
        )
        setAdViewState(adViewState, adView)
        return adView
    }
}
