/*
 * One player option holding an optional text track and speed, a label, and a changeable selected
 * flag.
 */
package com.velvetia.android.model

import com.melleto.networkservice.model.TextTrack
import com.velvetia.android.component.player.PlaybackSpeed

data class PlayerOptionsItemModel(
    val textTrack: TextTrack? = null,
    val speed: PlaybackSpeed? = null,
    var selected: Boolean,
    val label: String
)
