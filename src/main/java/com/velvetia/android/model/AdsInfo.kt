/*
 * Pairs an ad tag string and pod number with its roll position.
 */
package com.velvetia.android.model

data class AdsInfo(
    var tag: String = "",
    var pod: Int = 0,
    var adRoll: AdRoll,
) {
    enum class AdRoll {
        PREROLL,
        MIDROLL,
        POSTROLL
    }
}
