/*
 * Holds one entry of AdModel's admap list as three immutable strings.
 */
package com.velvetia.android.model.response

data class AdMapModel (
    val tag: String,
    val pos: String,
    val pod: String
)
