// Stand-in for the Nimbus ad SDK's renderer types (renamed com.valtator), which no registry here serves.
package com.valtator.render

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.valtator.NimbusAd

public interface Renderer {
    public fun interface ControllerFactory {
        public fun createController(ad: NimbusAd, context: Context): AdController
    }

    /** A renderer for ads of one size. */
    public class Sized(public val width: Int, public val height: Int) : Renderer

    public companion object {
        public fun create(width: Int, height: Int): Renderer = Sized(width, height)
    }
}

public object VideoRenderer {
    public interface PlayerProvider {
        public fun getPlayer(context: Context): ExoPlayer
        public fun releasePlayer(player: ExoPlayer)
        public fun preload(url: String)
    }
}

public enum class AdEvent {
    LOADED, IMPRESSION, CLICKED, PAUSED, RESUMED, DESTROYED;

    public fun interface Listener {
        public fun onAdEvent(adEvent: AdEvent)
    }
}
