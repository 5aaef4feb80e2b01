/*
 * Exercises the player: episodes started from program pages, watch-limit reporting and saved
 * progress when leaving, up-next at the end of a series, pushes that open the player, and the cast
 * mini controller. The player is read from the activity's ExoPlayerViewModel, so assertions see
 * the same instance the screens drive. The stub server records the media requests, player events,
 * watch-limit events and device ids that the assertions inspect.
 */
package com.velvetia.android.navigation.screen

import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.Player
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastState
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import com.velvetia.android.activity.ExpandedVideoControlsActivity
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PlayerScreenTest : ScreenTest() {
    /**
     * Looked up on every call, because activity changes with each open.
     */
    private fun player() = ViewModelProvider(activity)[ExoPlayerViewModel::class.java].odkExoPlayer.getPlayer()

    @Test
    fun anEpisodeTappedOnAProgramPagePlaysTheStubsStreamOnceWithItsOverlay() {
        server.mediaRequests.clear()
        open("program/spring-letters")
        click("Spring Letters Episode 1")
        waitUntil("the player ready") { player().playbackState == Player.STATE_READY }
        // The media item's URI must be the server's stream for episode 1, built from the stub's
        // base URL.
        assertEquals(server.url() + "media/spring-letters-e01.m3u8", player().currentMediaItem!!.localConfiguration!!.uri.toString())
        waitFor("Spring Letters Episode 1", "Next episode", "Episodes")
        // Fields t and ei are matched as the server recorded them; 1001 is the id that the push
        // test below also maps to spring-letters-e01.
        waitUntil("the first play logged") { server.playerEvents.any { it["t"] == "firstplay" && it["ei"] == "1001" } }
        // Exactly one entry, so the stream was fetched once and not again.
        assertEquals(listOf("spring-letters-e01"), server.mediaRequests)
        // Every playback call carried a device id longer than four characters; on failure the
        // message lists them all.
        assertTrue(server.playbackDeviceIds.toString(), server.playbackDeviceIds.all { it.length > 4 })
    }

    @Test
    fun anEpisodeWhoseSynopsisHasAHashPlays() {
        open("program/spring-letters")
        click("Spring Letters Episode 3")
        waitUntil("the player ready") { player().playbackState == Player.STATE_READY }
    }

    @Test
    fun leavingThePlayerSavesContinueWatchingAndEndsTheWatchLimitEvents() {
        // Shortens the server's watch-limit cycle to one second, so two events arrive within the
        // wait.
        server.watchLimitCycleMs = 1000
        signIn()
        open("program/spring-letters")
        click("Spring Letters Episode 2")
        waitUntil("watch-limit events") { server.watchLimitEvents.size >= 2 }
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        // Counts the events once leaving has settled, then idles three more cycles; any events
        // that followed appear in the failure message.
        val sent = server.watchLimitEvents.size
        idle(3000)
        assertEquals(server.watchLimitEvents.drop(sent).toString(), sent, server.watchLimitEvents.size)
        open()
        waitFor("Continue Watching") // shown only with the profile's progress
    }

    @Test
    fun theEndOfTheLastEpisodeShowsUpNextAndThenPlaysTheRecommendedEpisode() {
        signIn()
        // Stored progress of 2690 seconds on episode 1003 starts that episode close to its end,
        // which the up-next check relies on.
        server.setProgress("member@mail.example", 1003, 2690.0) // the player starts there
        server.mediaRequests.clear()
        open("program/spring-letters")
        click("Spring Letters Episode 3")
        waitUntil("Up next") { texts().any { it.startsWith("Up next in") } }
        // Two requests: episode 3's stream, then the recommended one, whose id is read from the
        // second entry below.
        waitUntil("the recommended episode played") { server.mediaRequests.size == 2 && player().playbackState == Player.STATE_READY }
        assertEquals(server.url() + "media/${server.mediaRequests[1]}.m3u8", player().currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    /** Taps a push whose launch URL plays [episodeId], then opens the app's link that MainActivity sends on. */
    private fun openPushedPlayer(episodeId: Int) {
        open()
        // Reads by reflection the push library's static opened handler that the app registered,
        // and calls it as a tap on a push would.
        val handler = OneSignal::class.java.getDeclaredField("notificationOpenedHandler").apply { isAccessible = true }.get(null) as OneSignal.OSNotificationOpenedHandler
        handler.notificationOpened(OSNotificationOpenedResult(object : OSNotification() {
            override fun getLaunchURL() = "http://www.videoservice.example/player?episode_id=$episodeId"
        }, null))
        // The handler starts an activity instead of navigating, so the recorded intent's data,
        // with the host stripped, is opened as a deep link.
        waitUntil("the app's link sent") { shadowOf(activity).peekNextStartedActivity() != null }
        open(shadowOf(activity).nextStartedActivity.data.toString().removePrefix("http://www.videoservice.example/"))
    }

    @Test
    fun aPushWhoseLaunchUrlEndsInPlayerOpensThePlayer() {
        openPushedPlayer(1001)
        waitUntil("the episode playing") { player().playbackState == Player.STATE_READY && "spring-letters-e01" in server.mediaRequests }
    }

    @Test
    fun aPushToAnEpisodeAGuestMayNotPlayShowsWhyOnHomeAndItsSignInOpensSignIn() {
        // Episode 1006 is premium, so a guest is sent to Home with a sign-in prompt instead of
        // playback.
        openPushedPlayer(1006) // premium
        waitFor("Popular Now", "Sign in to watch this free episode")
        clickLast("Sign in")
        waitFor("Not a member yet?")
    }

    @Test
    fun whileACastSessionIsConnectedTheMiniControllerOpensTheExpandedControls() {
        open()
        waitFor("Popular Now")
        // What the cast session's listener posts once connected and the remote media's metadata arrived.
        val cast = ViewModelProvider(activity)[ExoPlayerViewModel::class.java].chromecastController
        // Setting metadata and then CONNECTED on the controller's observed values brings up the
        // mini controller, titled with the cast media's title.
        cast.mediaMetadata.value = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply { putString(MediaMetadata.KEY_TITLE, "Cast title") }
        cast.playbackState.value = CastState.CONNECTED
        click("Cast title")
        // Robolectric records the started activity instead of launching it, so the intent's
        // component names ExpandedVideoControlsActivity.
        assertEquals(ExpandedVideoControlsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
