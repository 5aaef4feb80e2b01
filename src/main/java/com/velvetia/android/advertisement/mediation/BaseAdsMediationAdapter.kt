/*
 * Contract that AdSelector drives for each network: requestAd, then showAd after LOADED, then
 * destroyAd.
 */
package com.velvetia.android.advertisement.mediation

import android.content.Context

import com.velvetia.android.model.AdsInfo

abstract class BaseAdsMediationAdapter(val context: Context, val adsInfo: AdsInfo) {

    abstract fun requestAd()

    abstract fun showAd()

    abstract fun destroyAd()
}
