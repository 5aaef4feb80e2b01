// Stand-in for the consent SDK's headless entry point, which no registry here serves.
package com.lansano.otpublishers.headless.Public

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

class OTPublishersHeadlessSDK(private val context: Context) {
    /** The SDK's preference centre is its own UI, which this stand-in does not have: nothing is shown. */
    fun showPreferenceCenterUI(activity: AppCompatActivity) = Unit
}
