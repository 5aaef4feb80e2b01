/*
 * Handles Google IMA ads through ImaVideoActivity: requestAd launches that activity with the ad
 * tag in the intent, while showAd and destroyAd do nothing in this class.
 */
package com.velvetia.android.advertisement.mediation_adapters

import android.content.Context
import android.content.Intent
import com.velvetia.android.advertisement.google_ima.ImaVideoActivity
import com.velvetia.android.advertisement.mediation.BaseAdsMediationAdapter
import com.velvetia.android.model.AdsInfo

open class GoogleAdsMediationAdapter(context: Context, adsInfo: AdsInfo): BaseAdsMediationAdapter(context, adsInfo) {

    private val tag = GoogleAdsMediationAdapter::class.java.simpleName

    override fun requestAd() {
        val intent = Intent(context, ImaVideoActivity::class.java)
        addAdTagUrl(intent)
        context.startActivity(intent)
    }

    /**
     * Open so a subclass can change what goes into the intent; this version stores adsInfo.tag
     * under ad_tag_url.
     */
    open fun addAdTagUrl(intent: Intent) {
        intent.putExtra("ad_tag_url", adsInfo.tag)
    }

    override fun showAd() {

    }

    override fun destroyAd() {

    }

}
