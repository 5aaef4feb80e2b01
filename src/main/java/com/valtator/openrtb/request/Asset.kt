package com.valtator.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * OpenRTB Asset Object
 * (e.g. image or title)
 * An asset object is used by an exchange partner, but does not specify the actual unique asset.
 * The id is used to connect bid request and bid response objects.
 */
@Serializable
public class Asset(
    /**
     * ID for the specific asset object supported by the exchange. Typically
     * used in a bid request to identify the asset, and echoed in the response.
     */
    public var id: Int,
    /**
     * Set to 1 if asset is required (exchange will not accept a bid without it).
     */
    public var required: Byte,
    /**
     * Placeholder for exchange-specific extensions to OpenRTB.
     */
    public var ext: Map<String, String>? = null,

    /**
     * Title object for title assets.
     */
    public var title: TitleObject? = null,
    /**
     * Image object for image or icon assets.
     */
    public var img: ImageObject? = null,
    /**
     * Video object for video assets.
     */
    public var video: VideoObject? = null,
    /**
     * Data object for brand name, ratings, review text, desc, etc.
     */
    public var data: DataObject? = null,
) {

    /**
     * Neither field has a default, so decoding fails if type or len is missing.
     */
    @Serializable
    public class DataObject(
        /**
         * Type ID of the element supported by the publisher. The publisher can display this information in an appropriate format.
         */
        public var type: Byte,
        /**
         * Maximum length of the text in the element’s response.
         */
        public var len: Int,
    )

    /**
     * Only type is required. Exact size (w, h) and minimum size (wmin, hmin) default to null, so a
     * request can give either, both or neither.
     */
    @Serializable
    public class ImageObject(
        /**
         * Type ID of the image element supported by the publisher. The publisher can display this information in an appropriate format.
         */
        public var type: Byte,
        /**
         * Width of the image in pixels.
         */
        public var w: Int? = null,
        /**
         * Height of the image in pixels.
         */
        public var h: Int? = null,
        /**
         * The minimum requested height of the image in pixels.
         */
        public var hmin: Int? = null,
        /**
         * The minimum requested width of the image in pixels.
         */
        public var wmin: Int? = null,
    )

    /**
     * len has no default, so decoding fails without it.
     */
    @Serializable
    public class TitleObject(
        /**
         * Maximum length of the text in the title element.
         */
        public var len: Int,
    )

    @Serializable
    public class VideoObject(
        /**
         * Content MIME types supported.
         */
        public var mimes: Array<String>? = null,
        @SerialName("minduration")
        /**
         * Minimum video ad duration in seconds.
         */
        public var minDuration: Int = 0,
        @SerialName("maxduration")
        /**
         * Maximum video ad duration in seconds.
         */
        public var maxDuration: Int = 60,
        /**
         * Supported video protocols. Refer to List: Video Bid Response Protocols in OpenRTB specification.
         */
        public var protocols: ByteArray? = null,
    )
}
