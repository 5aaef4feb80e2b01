/*
 * Holds ad settings as immutable values; partners is the only number, and admap nests AdMapModel
 * entries.
 */
package com.velvetia.android.model.response

data class AdModel (
    val enable: String,
    val partners: Int,
    val verticals: String,
    val tags: String,
    val nielsenDarGenre: String,
    val schedule: String,
    val admap: List<AdMapModel>
)
