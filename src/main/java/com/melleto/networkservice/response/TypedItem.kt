/*
 * Pairs a TvGuideItemType tag with two nullable lists, one of TvGuideProgramItem and one of
 * TvGuideChannelItem.
 */
package com.melleto.networkservice.response

data class TypedItem(
    val type: TvGuideItemType,
    val tvGuideProgramItemList: List<TvGuideProgramItem>? = null,
    val tvGuideChannelItemList: List<TvGuideChannelItem>? = null
)
