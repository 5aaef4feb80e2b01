// Stand-in for the headless consent SDK copied under com.lansano.otpublishers.headless, whose Public classes no registry here serves: its consent data can't be downloaded here, so startSDK fails.
package com.lansano.otpublishers.headless.Public

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams
import com.lansano.otpublishers.headless.Public.Response.OTResponse

class OTPublishersHeadlessSDK(private val context: Context) {
    fun startSDK(storageLocation: String, domainIdentifier: String, languageCode: String, params: OTSdkParams, callback: OTCallback) {
        callback.onFailure(OTResponse("OTFailure", 1, "consent data for $domainIdentifier at $storageLocation unavailable"))
    }

    /** The SDK's preference centre is its own UI, which this stand-in does not have: nothing is shown. */
    fun showPreferenceCenterUI(activity: AppCompatActivity) = Unit
}

interface OTCallback {
    fun onSuccess(otSuccessResponse: OTResponse)
    fun onFailure(otErrorResponse: OTResponse)
}
