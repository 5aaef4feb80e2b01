/*
 * Keeps at most one idle ExoPlayer in a one-slot channel so a renderer can reuse it, and backs
 * every built player with a shared 30 MB on-disk video cache. getPlayer takes the pooled player or
 * builds a new one through playerFactory, and releasePlayer puts it back. preload fills the same
 * cache that the media source factory reads from. Memory callbacks release the pooled player and
 * cancel the channel, after which no player is pooled again.
 */
package com.valtator.render

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.valtator.Nimbus
import com.valtator.internal.ContextHolder
import com.valtator.internal.Logger
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import java.io.InterruptedIOException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.channels.getOrElse
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking

internal object PlayerCache : VideoRenderer.PlayerProvider, ComponentCallbacks2 {
    /**
     * Built on first use; mediaSourceFactory also reads it, so touching either property creates
     * the SimpleCache.
     */
    internal val cache by lazy(CacheFactoryProvider)
    internal val mediaSourceFactory by lazy(MediaSourceFactoryProvider)

    private var playerFactory: (Context, DefaultMediaSourceFactory) -> ExoPlayer = PlayerBuilder
    /**
     * Capacity 1 with DROP_LATEST means a player sent while the slot is full is dropped and handed
     * to PlayerReleaser, so at most one idle player is held.
     */
    private val playerChannel = Channel<ExoPlayer>(1, BufferOverflow.DROP_LATEST, PlayerReleaser)

    /**
     * An empty or cancelled channel yields a failure, so a fresh player is built instead.
     */
    override fun getPlayer(context: Context): ExoPlayer = playerChannel.tryReceive().getOrElse {
        createPlayer(context)
    }

    override fun releasePlayer(player: ExoPlayer) {
        // Fails only once the channel is closed or cancelled, as after onLowMemory, and the player
        // is then released rather than pooled.
        playerChannel.trySendBlocking(player).onFailure { player.release() }
    }

    /**
     * Runs on the calling thread until the whole resource is in the cache or an error stops it.
     */
    override fun preload(url: String) {
        try {
            CacheWriter(
                cache.createDataSourceForDownloading(),
                DataSpec.Builder()
                    .setUri(url)
                    .setFlags(DataSpec.FLAG_ALLOW_CACHE_FRAGMENTATION)
                    .build(),
                null,
                null
            ).cache()
        } catch (e: Throwable) {
            // Interruption is expected when a preload is cancelled, so only other failures are
            // logged, and none are rethrown.
            if (e !is InterruptedIOException) Logger.log(Log.DEBUG, "Unable to preload video")
        }
    }

    fun createPlayer(context: Context): ExoPlayer = playerFactory(context, mediaSourceFactory)

    override fun onConfigurationChanged(newConfig: Configuration) {}

    // Releases the pooled player; consuming also cancels the pool channel.
    override fun onLowMemory() {
        playerChannel.consume { tryReceive().getOrNull()?.release() }
    }

    /**
     * Every trim level, however mild, drops the pooled player.
     */
    override fun onTrimMemory(level: Int) {
        onLowMemory()
    }

    private object CacheFactoryProvider : () -> CacheDataSource.Factory {
        override fun invoke(): CacheDataSource.Factory = CacheDataSource.Factory()
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setUserAgent(Nimbus.userAgent))
            .setCache(
                SimpleCache(
                    File(ContextHolder.get().cacheDir, "nimbus-video-cache"),
                    LeastRecentlyUsedCacheEvictor(31457280L), // 30 MB
                    StandaloneDatabaseProvider(ContextHolder.get())
                )
            )
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    private object MediaSourceFactoryProvider : () -> DefaultMediaSourceFactory {
        override fun invoke(): DefaultMediaSourceFactory = DefaultMediaSourceFactory(cache)
    }

    private object PlayerBuilder : (Context, DefaultMediaSourceFactory) -> SimpleExoPlayer {
        /**
         * The application context keeps a pooled player from holding on to an activity.
         */
        override fun invoke(context: Context, factory: DefaultMediaSourceFactory): SimpleExoPlayer =
            SimpleExoPlayer.Builder(context.applicationContext).setMediaSourceFactory(factory).build()
    }

    private object PlayerReleaser : (ExoPlayer) -> Unit {
        override fun invoke(player: ExoPlayer): Unit = player.release()
    }
}
