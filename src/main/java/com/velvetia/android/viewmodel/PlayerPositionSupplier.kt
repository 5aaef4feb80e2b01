/*
 * Lets the model's current playback position be read as a plain () -> Int function.
 */
package com.velvetia.android.viewmodel

class PlayerPositionSupplier(private val model: com.velvetia.android.viewmodel.ExoPlayerViewModel) : (() -> Int) {
    override fun invoke(): Int {
        return model.odkExoPlayer.getCurrentPosition().toInt()
    }
}
