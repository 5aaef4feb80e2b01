/*
 * Overrides addAdTagUrl to fill the placeholders of a fixed VAST template by plain string
 * replacement, then stores the result as the "ad_tag_url" extra on the given Intent.
 */
package com.velvetia.android.advertisement.mediation_adapters

import android.content.Context
import android.content.Intent
import com.velvetia.android.UserPreferences
import com.velvetia.android.model.AdsInfo
import com.velvetia.android.model.AdsInfo.AdRoll

/**
 * replace substitutes every occurrence, so the advertising-ID placeholder fills both p_device.dpid
 * and rp_lmt with the same value.
 */
private const val AD_TAG_URL = "https://optimized-by.rubiconproject.com/a/api/vast.xml?account_id=ACCOUNT_ID&site_id=SITE_ID&zone_id=ZONE_ID&size_id=%%SIZE_ID%%&width=640&height=360&tg_c.language=%%LANGUAGE%%&p_app.name=VideoApp&p_app.domain=https://www.media-vendor.example&p_app.bundle=com.velvetia.android&p_app.storeurl=https://play.google.com/store/apps/details?id=com.velvetia.android&hl=ko&p_device.dpid=%%ADVERTISING_IDENTIFIER_PLAIN%%&p_geo.latitude=&p_geo.longitude=&p_geo.typ=&p_device.connectiontype=&rp_lmt=%%ADVERTISING_IDENTIFIER_PLAIN%%"

private const val PLACEHOLDER_SIZE_ID = "%%SIZE_ID%%"
private const val PLACEHOLDER_LANGUAGE = "%%LANGUAGE%%"
private const val PLACEHOLDER_ADVERTISING_IDENTIFIER_PLAIN = "%%ADVERTISING_IDENTIFIER_PLAIN%%"

private const val SIZE_ID_PREROLL = "201"
private const val SIZE_ID_MIDROLL = "204"
private const val SIZE_ID_POSTROLL = "205"

class RubiconAdsMediationAdapter(
    context: Context,
    adsInfo: AdsInfo,
    private val advertisingId: String
) : GoogleAdsMediationAdapter(
    context,
    adsInfo
) {

    override fun addAdTagUrl(intent: Intent) {
        val adTagUrl = AD_TAG_URL
            .replace(
                PLACEHOLDER_SIZE_ID, when (adsInfo.adRoll) {
                AdRoll.PREROLL -> SIZE_ID_PREROLL
                AdRoll.MIDROLL -> SIZE_ID_MIDROLL
                AdRoll.POSTROLL -> SIZE_ID_POSTROLL
            })
            .replace(PLACEHOLDER_LANGUAGE, UserPreferences.languageStr)
            .replace(PLACEHOLDER_ADVERTISING_IDENTIFIER_PLAIN, advertisingId)

        intent.putExtra("ad_tag_url", adTagUrl)
    }
}
