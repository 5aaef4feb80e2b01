/*
 * Overrides addAdTagUrl to add device, app and player-size query parameters to a fixed VAST
 * request URL, then stores the result as a String extra on the supplied Intent.
 */
package com.velvetia.android.advertisement.mediation_adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velvetia.android.R
import com.velvetia.android.model.AdsInfo
import com.velvetia.android.utils.Utils

/**
 * This URL already has its own query string, so the parameters below are added after these fixed
 * ones and do not replace them.
 */
private const val AD_TAG_BASE_URL = "https://pbs.getpublica.com/v1/s2s-hb?site_id=SITE_ID&format=vast&slot_count=1&max_ad_duration=60&min_ad_duration=6"

private const val PARAM_CACHE_BUSTER = "cb"
private const val PARAM_IP = "ip"
private const val PARAM_USER_AGENT = "ua"
private const val PARAM_APP_BUNDLE = "app_bundle"
private const val PARAM_APP_NAME = "app_name"
private const val PARAM_APP_STORE_URL = "app_store_url"
private const val PARAM_DEVICE_ID = "did"
private const val PARAM_LIMITED_AD_TRACKING = "is_lat"
private const val PARAM_PLAYER_HEIGHT = "player_height"
private const val PARAM_PLAYER_WIDTH = "player_width"

class PublicaAdsMediationAdapter(
    context: Context,
    adsInfo: AdsInfo,
    private val advertisingId: String
) : GoogleAdsMediationAdapter(
    context,
    adsInfo
) {

    /**
     * Display metrics and resources are read from the inherited context on each call, so every URL
     * reflects the current screen size.
     */
    override fun addAdTagUrl(intent: Intent) {
        // The screen's height is sent as the player width and vice versa
        val playerWidth = context.resources.displayMetrics.heightPixels
        val playerHeight = context.resources.displayMetrics.widthPixels

        val adTagUrl = Uri
            .parse(AD_TAG_BASE_URL)
            .buildUpon()
            .run {
                // A millisecond timestamp acts as a cache buster, so calls made at different
                // moments produce different URLs.
                appendQueryParameter(
                    PARAM_CACHE_BUSTER,
                    System.currentTimeMillis().toString()
                )
                appendQueryParameter(PARAM_IP, Utils.getIPAddress())
                appendQueryParameter(PARAM_USER_AGENT, System.getProperty("http.agent"))
                appendQueryParameter(PARAM_APP_BUNDLE, context.packageName)
                appendQueryParameter(PARAM_APP_NAME, context.resources.getString(R.string.ad_param_app_name))
                appendQueryParameter(PARAM_APP_STORE_URL, context.resources.getString(R.string.ad_param_store_url))
                appendQueryParameter(PARAM_DEVICE_ID, advertisingId)
                // Limited ad tracking is flagged only when the advertising ID is the literal
                // "NOT_SUPPORTED", and that same value is still sent as did on the line above.
                appendQueryParameter(PARAM_LIMITED_AD_TRACKING, if (advertisingId == "NOT_SUPPORTED") "1" else "0")
                appendQueryParameter(PARAM_PLAYER_HEIGHT, playerHeight.toString())
                appendQueryParameter(PARAM_PLAYER_WIDTH, playerWidth.toString())
                build()
                // run returns its last expression, so adTagUrl is the builder's string form and
                // not a Uri.
                toString()
            }

        intent.putExtra("ad_tag_url", adTagUrl)
    }
}
