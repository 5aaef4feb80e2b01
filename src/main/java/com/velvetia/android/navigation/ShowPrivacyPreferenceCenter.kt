/*
 * Opens the privacy preference center through OTPublishersHeadlessSDK. It creates a new SDK
 * instance on each invocation.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK

class ShowPrivacyPreferenceCenter(
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        val otPublishersHeadlessSDK = OTPublishersHeadlessSDK(this.context)
        // Throws ClassCastException when the held context is not an AppCompatActivity.
        otPublishersHeadlessSDK.showPreferenceCenterUI(this.context as AppCompatActivity)
    }
}
