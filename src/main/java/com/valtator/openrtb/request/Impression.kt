package com.valtator.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Impression Object
 *
 * This object describes the ad position or impression being offered.
 */
@Serializable
public class Impression(
    /**
     * Banner object used when this impression is offered as a banner
     * ad opportunity.
     */
    public var banner: Banner? = null,

    /**
     * Video object containing the details of a video ad.
     */
    public var video: Video? = null,

    /**
     * Native object used when this impression is offered as a Native ad
     * opportunity.
     */
    @SerialName("native")
    public var nativeAd: Native? = null,

    /**
     * 1 = the ad is interstitial or full screen; 0 = not interstitial.
     * Default is 0.
     */
    @SerialName("instl")
    public var interstitial: Byte = 0,

    /**
     * Flag indicating whether the impression requires secure creatives (0/1).
     * Default is 1.
     */
    public var secure: Byte = 1,

    /**
     * Impression extension carrying the publisher provided position
     * information on the screen i.e. Top Left, Top Right, Center etc.
     */
    public var ext: Extension
) {
    /**
     * Serialized as the ext object of the impression. position has no default, so it must be given
     * when constructing and must be present when decoding. The other fields may be left out and
     * fall back to an empty aps set and null Facebook values.
     */
    @Serializable
    public class Extension(
        public var position: String,
        public var aps: Set<Map<String, List<String>>> = emptySet(),
        @SerialName("facebook_app_id")
        public var facebookAppId: String? = null,
        @SerialName("facebook_test_ad_type")
        public var facebookTestAdType: String? = null,
    )
}
