/*
 * Selects a channel at its current program, found by getCurrentEpg in the channel's EPG list; if
 * that yields null, the view model is not called.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.EPGChannel
import com.velvetia.android.viewmodel.ExoPlayerViewModel

class ChannelCurrentEpgSelectAction(private val viewModel: ExoPlayerViewModel) :
    (EPGChannel) -> Unit {
    override fun invoke(channel: EPGChannel) {
        getCurrentEpg(channel.epgList)?.let { program ->
            viewModel.selectChannel(channel, program)
        }
    }
}
