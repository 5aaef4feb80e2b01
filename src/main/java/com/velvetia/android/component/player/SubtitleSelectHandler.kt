/*
 * Turns an options-list click into a subtitle choice by passing the item's textTrack to
 * onSubtitleSelected. Items must carry a non-null textTrack, because the !! throws otherwise.
 */
package com.velvetia.android.component.player

import com.melleto.networkservice.model.TextTrack
import com.velvetia.android.model.PlayerOptionsItemModel

class SubtitleSelectHandler(
    private val onSubtitleSelected: (TextTrack) -> Unit
) : Function1<PlayerOptionsItemModel, Unit> {
    override fun invoke(playerOptionsItemModel: PlayerOptionsItemModel) {
        onSubtitleSelected(playerOptionsItemModel.textTrack!!)
    }
}
