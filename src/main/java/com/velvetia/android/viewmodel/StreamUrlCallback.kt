/*
 * Runs as a (String) -> Unit callback that gets a nonce and, when the channel has a stream URL,
 * forwards the EPG to the model and plays that stream with the nonce.
 */
package com.velvetia.android.viewmodel

class StreamUrlCallback(private val channel: com.melleto.networkservice.model.EPGChannel, private val model: com.velvetia.android.viewmodel.ExoPlayerViewModel, private val epg: com.melleto.networkservice.model.EPG): (String) -> Unit {
    override fun invoke(nonceString: String) {
        // With no stream URL, the nonce is dropped and nothing plays.
        channel.streamUrl?.let { streamUrl ->
            com.velvetia.android.viewmodel.ExoPlayerViewModel.forwardEpg(model, epg)
            model.odkExoPlayer.playStream(streamUrl, nonceString)
        }
    }
}
