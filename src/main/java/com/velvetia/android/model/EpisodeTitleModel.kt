/*
 * Title with an optional subtitle; the PPV remaining time defaults to -1.
 */
package com.velvetia.android.model

data class EpisodeTitleModel(
    val title: String,
    val subtitle: String?,
    val remainingTimePPV: Long = -1
)
