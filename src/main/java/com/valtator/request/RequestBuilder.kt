package com.valtator.request

import com.valtator.Nimbus
import com.valtator.NimbusError
import com.valtator.openrtb.request.AdFormat
import com.valtator.openrtb.request.Banner
import com.valtator.openrtb.request.BidRequest
import com.valtator.openrtb.request.Ext
import com.valtator.openrtb.request.Format
import com.valtator.openrtb.request.Impression
import com.valtator.openrtb.request.Video
import com.valtator.render.Renderer

/**
 * This builder produces Requests that the [RequestSender] can make to the Nimbus servers.
 */
public class RequestBuilder(
    public val position: String,
    /**
     * The actual [BidRequest] to be sent to Nimbus.
     */
    public val request: BidRequest = BidRequest(
        impressions = arrayOf(Impression(ext = Impression.Extension(position = position))),
        app = Defaults.app,
        user = Defaults.user,
        source = Ext().takeIf { Nimbus.isOmSdkEnabled }?.also {
            // OM partner info is attached only when Nimbus.isOmSdkEnabled; otherwise source stays
            // null.
            it.ext["omidpn"] = "Valtator"
            it.ext["omidpv"] = "2.19.2"
        },
    ).also {
        // Every request carries the current Nimbus.sessionId.
        it.ext["session_id"] = Nimbus.sessionId
    },
) {

    /**
     * The collection of [Renderers][Renderer] that will be used to show ads that this request loads.
     */
    public var renderers: Array<Renderer> = emptyArray()

    /**
     * The supported [AdFormats][Format] for this request.
     */
    public val formats: MutableSet<Format> = mutableSetOf()

    /**
     * The url this request is sent to.
     */
    public var url: String = Defaults.requestUrl ?: ""

    /**
     * The listeners that will be notified of the Request success or error.
     */
    public val listeners: MutableSet<RequestListener> = mutableSetOf()

    /**
     * The Nimbus Api Key which should be provided by your account manager.
     */
    public lateinit var apiKey: String

    /**
     * The type of ad being requested which should match the [Impression] object.
     */
    public var adType: Int = 0
        // Only createOfType assigns this; builders made any other way keep 0.
        private set

    /**
     * Sets OMSDK partner info to expose in the Bid Request so that renderers can add OM active views.
     * @param partnerName identify your OMSDK deployment.
     * @param partnerVersion identify your OMSDK deployment version.
     */
    public fun setOmidPartner(partnerName: String, partnerVersion: String) {
        // This replaces source entirely, even when OM SDK is disabled and source was null.
        request.source = Ext().also {
            it.ext["omidpn"] = partnerName
            it.ext["omidpv"] = partnerVersion
        }
    }

    // Changes to these arrays apply only to builders created afterwards.
    public companion object Factory {
        public var defaultApis: ByteArray = byteArrayOf(3, 5, 6, 7)
        public var defaultProtocols: ByteArray = byteArrayOf(2, 5, 3, 6, 7, 8)

        @JvmStatic
        public fun create(position: String): RequestBuilder = createOfType(position)

        public fun createOfType(
            position: String,
            type: Int = 0
        ): RequestBuilder = RequestBuilder(position).apply {
            adType = type

            // Type 2 takes interstitial dimensions; any other value takes banner dimensions.
            val adFormat = if (type == 2) AdFormat.interstitial else AdFormat.banner

            // The default constructor always creates exactly one impression, so index 0 always
            // exists.
            request.impressions[0].apply {
                interstitial = 1
                banner = Banner(
                    width = adFormat.width,
                    height = adFormat.height,
                    pos = 7,
                    api = defaultApis,
                )
                video = Video(
                    protocols = defaultProtocols,
                    pos = 7,
                    api = byteArrayOf(7),
                )
            }

            // The renderer uses the same size as the banner, so the rendered ad matches the
            // requested slot.
            renderers = arrayOf(Renderer.create(adFormat.width, adFormat.height))

        }

        @JvmStatic
        public fun createWithFormat(
            position: String,
            format: AdFormat,
            adPosition: Byte
        ): RequestBuilder = RequestBuilder(position).apply {
            // Only a banner is set here: no video, renderers stay empty and adType stays 0.
            request.impressions[0].banner = Banner(
                width = format.width,
                height = format.height,
                pos = adPosition,
                api = defaultApis,
            )
        }
    }

    public interface RequestListener : NimbusResponse.ResponseCallback, NimbusError.ErrorCallback {
        public fun onRequestReady(requestBuilder: RequestBuilder)

        /**
         * Both callbacks default to no-ops, so implementers override only the events they need.
         */
        override fun onError(error: NimbusError) {}
        override fun onAdResponse(nimbusResponse: NimbusResponse) {}
    }
}
