/*
 * Mutable holder for a playing flag with progress and pod counts.
 */
package com.velvetia.android.advertisement.mediation

data class AdsGroupProgress(
    var isPlaying: Boolean,
    var progress: Int = 0,
    var pod: Int = 0
)
