/*
 * Callback for choosing a specific program on a channel; it passes the pair unchanged to the view
 * model's selectChannel.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.EPG
import com.melleto.networkservice.model.EPGChannel
import com.velvetia.android.viewmodel.ExoPlayerViewModel

class ChannelProgramSelectAction(private val viewModel: ExoPlayerViewModel) :
    (EPGChannel, EPG) -> Unit {
    override fun invoke(channel: EPGChannel, program: EPG) {
        viewModel.selectChannel(channel, program)
    }
}
