/*
 * Lists the two item kinds a TV guide row can hold, used as the tag in TypedItem.
 */
package com.melleto.networkservice.response

enum class TvGuideItemType {
    PROGRAM,
    LIVE_TV
}
