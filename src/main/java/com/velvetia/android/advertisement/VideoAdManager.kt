/*
 * Prepares a video ad tag URL by running two ad SDK requests in turn, then handing control back to
 * the caller. requestVideoAds must run first: it sets this object as the OpenWrap listener and
 * builds the Amazon request and callback that both OpenWrap results later use. requestAd stores
 * the tag URL and the finish callback, then starts the OpenWrap pod request. onResponse extends
 * cust_params and appends OpenWrap targeting, while onFailure leaves the URL alone, and either
 * path then loads the Amazon video bid. The Amazon callback appends its custom params on success
 * and calls the stored finish callback in both cases, after which getAdTagUrl returns the final
 * URL.
 */
package com.velvetia.android.advertisement

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.melleto.networkservice.HttpHeaderUtil
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.Logger
import com.pubmatic.openwrap.AdPodLoader
import com.pubmatic.openwrap.AdPodRequest
import com.pubmatic.openwrap.AdPodResponse
import com.pubmatic.openwrap.AdPodTargeting
import com.pubmatic.openwrap.OpenWrapSettings
import com.pubmatic.openwrap.ResponseListener

class VideoAdManager(context: Context): ResponseListener {

  private val logTag: String = ""
  /**
   * requestAd writes this value, and onResponse and the Amazon success callback rewrite it in
   * place, so what a caller reads depends on how far the chain has run.
   */
  private var adTagUrl: String = ""
  private val appVersion: String
  private val openWrapLoader: AdPodLoader
  private val openWrapConfig: com.pubmatic.openwrap.models.AdConfig
  private val bannerAdSlot: AdPodRequest
  /**
   * Holds the custom params of the latest Amazon video bid and stays empty until the first
   * success.
   */
  private val customParams = mutableMapOf<String, String>()
  private var landscape: Boolean = true
  /**
   * Both lateinit fields are set only by requestVideoAds. If an OpenWrap result arrives before
   * that call, reading them throws UninitializedPropertyAccessException.
   */
  private lateinit var dtbAdCallback: DTBAdCallback
  private lateinit var dtbAdLoader: DTBAdRequest
  private var adLoadFinishedCallback: (() -> Unit)? = null

  init {
    val pInfo =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.packageManager.getPackageInfo(
          context.packageName,
          PackageManager.PackageInfoFlags.of(0)
        )
      } else {
        context.packageManager.getPackageInfo(context.packageName, 0)
      }
    this.appVersion = pInfo.versionName

    openWrapLoader = AdPodLoader(context)
    openWrapConfig = com.pubmatic.openwrap.models.AdConfig(context)

    bannerAdSlot = AdPodRequest(
      "",
      8495,
      context.getString(R.string.in_stream_ad_unit_id),
      AdPodRequest.Size(300, 250)
    )
  }

  private fun appendTargetingParams(block: String): String {
    var sb = block
    val bundleId = customParams[""].orEmpty()
    sb = appendParam(sb, "", bundleId)

    val categories = customParams[""].orEmpty()
    sb = appendParam(sb, "", categories)
    sb = appendParam(sb, "", customParams[""].orEmpty())
    sb = appendParam(sb, "", customParams[""].orEmpty())
    return appendParam(sb, "", customParams[""].orEmpty())
  }

  private fun appendAppAndDeviceParams(baseCustParams: String): String {
    var sb = baseCustParams
    sb = appendParam(sb, "app_version", appVersion)
    sb = appendParam(sb, "device_id", UserPreferences.uuid)
    return sb
  }

  /**
   * Appends an already percent-encoded pair, where %26 is '&' and %3D is '='. Appending
   * app_version with value 2.1 to k%3Dv gives k%3Dv%26app_version%3D2.1, which stays inside one
   * encoded cust_params value.
   */
  private fun appendParam(part: String, name: String, value: String): String {
    return StringBuilder(part).append("%26").append(name).append("%3D").append(value).toString()
  }

  /**
   * Returns an empty string when the response has no targeting, so appending the result leaves the
   * URL unchanged.
   */
  private fun buildPowParams(adPodResponse: AdPodResponse): String {
    var params = ""
    adPodResponse.targeting?.let {
      params = AdPodTargeting.toQueryParams(it)
      Logger.debug(logTag, "POW Params: $params")
    }
    return params
  }

  /**
   * Takes the text after the first '?' (or the whole string if there is none), splits it on '&'
   * and then on '=', and keeps only the segment after the first '='. For
   * ads?iu=a&cust_params=k%3Dv and the name cust_params it returns k%3Dv, and it returns null when
   * no key matches.
   */
  private fun findQueryParam(name: String, url: String): String? {
    val raw = url.substringAfter("?")
    return raw.split('&')
      .map { kv ->
        val parts = kv.split('=')
        val k = parts.firstOrNull().orEmpty()
        val v = parts.drop(1).firstOrNull().orEmpty()
        k to v
      }
      .firstOrNull { it.first == name }
      ?.second
  }

  fun getAdTagUrl(): String {
    return this.adTagUrl
  }

  fun createImaAdsLoader(context: Context, onAdEvent: (AdEvent) -> Unit): ImaAdsLoader {
    return ImaAdsLoader.Builder(context)
      .setAdEventListener { adEvent ->
        onAdEvent(adEvent)
      }.build()
  }

  fun getAppVersion(): String {
    return this.appVersion
  }

  /**
   * requestVideoAds must have run first so that the listener is set. The finish callback fires
   * only after the Amazon load that follows either OpenWrap result.
   */
  fun requestAd(adTagUrl: String, onAdLoadFinished: () -> Unit) {
    this.adTagUrl = adTagUrl
    adLoadFinishedCallback = onAdLoadFinished
    openWrapLoader.request(bannerAdSlot)
  }

  fun setLandscape(landscape: Boolean) {
    this.landscape = landscape
  }

  private fun initDtbCallback(us_privacy: String) {
    configureDtbRequest(us_privacy)

    dtbAdCallback = object : DTBAdCallback {
      override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        // The map is cleared first so that params from an earlier bid never carry into this URL.
        customParams.clear()
        customParams.putAll(dtbAdResponse.defaultVideoAdsRequestCustomParams)

        val url = getAdTagUrl()
        // Targeting is appended only when a tag URL was stored, but the finish callback runs
        // either way.
        if (url.isNotEmpty()) {
          adTagUrl = appendTargetingParams(url)
          Logger.debug(logTag, "APS modified tag: $adTagUrl")
        }

        adLoadFinishedCallback?.invoke()
      }

      override fun onFailure(adError: AdError) {
        val message = "[Failed to get the video ad from Amazon ${adError.message}, but that's okay. We'll just use base tag url: ${getAdTagUrl()}]"

        Logger.error(
              logTag = logTag,
              message = message,
              throwable = if (adError.code == AdError.ErrorCode.NO_FILL) null else Throwable(message),
              report = Logger.buildReport(
                message = message
              )
            )

        adLoadFinishedCallback?.invoke()
      }

    }
  }

  fun requestVideoAds(iabString: String) {
    initAdSdks()
    initDtbCallback(iabString)
  }

  private fun configureDtbRequest(us_privacy: String) {
    val adLoader = DTBAdRequest()

    // Portrait requests 320x480 and landscape requests 480x320, so setLandscape must be called
    // before requestVideoAds to affect the size.
    val width = if(!landscape) 320 else 480
    val height = if(!landscape) 480 else 320

    val adSize = DTBAdSize.DTBVideo(width, height, "")

    adLoader.setSizes(adSize)
    adLoader.putCustomTarget("us_privacy", us_privacy)

    this.dtbAdLoader = adLoader
  }

  fun initAdSdks() {
    bannerAdSlot.testMode = false
    bannerAdSlot.userAgent = HttpHeaderUtil.userAgent
    val openWrapSDK = OpenWrapSettings.getInstance()
    openWrapConfig.setStoreUrl("https://play.google.com/store/apps/details?id=YOUR_APP_ID&amp;hl=en_US")
    openWrapSDK.setAdConfig(openWrapConfig)
    openWrapLoader.setListener(this)
  }

  override fun onFailure(errorCode: Int, errorResponse: String?) {
    val message = "[onAdFailed errorCode :$errorCode, " + "errorResponse:$errorResponse]"

    Logger.error(
      logTag = logTag,
      message = message,
      throwable = Throwable(message),
      report = Logger.buildReport(
        message = message
      )
    )

    // An OpenWrap failure still goes on to the Amazon request, with the tag URL left as requestAd
    // stored it.
    dtbAdLoader.loadAd(dtbAdCallback)
  }

  override fun onResponse(response: AdPodResponse) {
    Logger.debug(logTag, "onAdReceived: adTagUrl [$adTagUrl]")
    if (adTagUrl.isNotEmpty()) {
      val custParams = findQueryParam("cust_params", adTagUrl)

      // Add app version and device id to the existing cust_params value
      if (custParams != null && custParams.isNotEmpty()) {
        val updatedCustParams = appendAppAndDeviceParams(custParams)
        // Puts the extended cust_params text in place of the old text in the URL.
        val updatedTagUrl = adTagUrl.replace(custParams, updatedCustParams)
        adTagUrl = updatedTagUrl
      }

      val powParams = buildPowParams(response)
      // OpenWrap targeting is added after the cust_params step. An empty result leaves the URL as
      // it is.
      adTagUrl += powParams
    }
    Logger.debug(logTag, "$adTagUrl")
    dtbAdLoader.loadAd(dtbAdCallback)
  }
}
