package com.melleto.networkservice.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * carousels stays a raw JsonElement (a list for most rails, an object for today's updates); typedCarousel is a var starting null, so a typed form can be
 * assigned after parsing.
 */
data class CurationContent(
    val slug: String,
    val type: ContentsType,
    @SerializedName("carousel_type")
    val carouselType: SimpleCarouselType? = null,
    val ratio: ThumbnailRatio,
    val title: String,
    @SerializedName("title_url")
    val titleUrl: String,
    val max: String? = null,
    @SerializedName("manual_ids")
    val manualIds: List<Int>? = null,
    @SerializedName("program_direct_play")
    val programDirectPlay: String? = null,
    @SerializedName("logic_category")
    val logicCategory: String? = null,
    @SerializedName("logic_ordering")
    val logicOrdering: String,

    val carousels: JsonElement,
    var typedCarousel: TypedCarousel? = null,
)
