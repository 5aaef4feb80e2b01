/*
 * Covers the live side of the app: the Channels screen with its per-channel guide and player, the
 * TV guide with its categories and Channels tab, and Search. Playback is checked through the stub
 * server's mediaRequests, which tests clear first so that only their own stream requests count.
 * Crashes are caught through the uncaught list that ScreenTest.open fills.
 */
package com.velvetia.android.navigation.screen

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.util.dataStore
import com.velvetia.android.util.storeSearchKeywordJsonString
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Channels, TV guide and Search. */
class LiveScreensTest : ScreenTest() {
    @Test
    fun channelsShowsEachChannelsGuidePlaysTheLinkedChannelAndTheOnePicked() {
        server.mediaRequests.clear()
        open("channels?channel_id=2")
        // Which slot is on air depends on the hour: any of each channel's slots will do.
        waitUntil("both channels' guides") {
            texts().let { t -> t.any { it in setOf("Spring Letters", "Night Harbor", "News Break") } &&
                t.any { it in setOf("Kitchen Rivals", "Laugh Camp", "Music Hour") } }
        }
        // The channel_id in the link picks the channel that plays first; tapping channel 1 by name
        // then asks for live-1.
        waitUntil("the linked channel's stream asked for") { "live-2" in server.mediaRequests }
        click("Velvetia Drama 24")
        waitUntil("the picked channel's stream asked for") { "live-1" in server.mediaRequests }
        // Any exception that no code caught during the switching fails the test here.
        assertEquals(listOf<Throwable>(), uncaught)
    }

    @Test
    fun channelsPlaysOnWhenTheAppComesBack() {
        server.mediaRequests.clear()
        open("channels?channel_id=2")
        waitUntil("the linked channel's stream asked for") { "live-2" in server.mediaRequests }
        // Takes the same controller through a full background and foreground cycle without
        // destroying it, as leaving and returning to the app does.
        opened.last().pause().stop().restart().start().resume()
        idle(200)
        // The player held by the activity's ExoPlayerViewModel must still want to play after
        // resume.
        assertTrue(ViewModelProvider(activity)[ExoPlayerViewModel::class.java].odkExoPlayer.getPlayer().playWhenReady)
    }

    @Test
    fun tvGuidesCategoriesTappedBeforeTheyArriveDoNothing() {
        // The server answers nothing while the test holds it, so the categories have not arrived.
        synchronized(server) {
            open("tv-guide")
            click("Categories")
            idle(200)
        }
        // Once the lock is released the server answers, and the screen must then fill in normally
        // with nothing thrown by the earlier tap.
        waitFor("Velvetia Drama 24", "Velvetia Fun")
        assertEquals(listOf<Throwable>(), uncaught)
    }

    @Test
    fun tvGuideShowsTheServersChannelsItsChannelsTabWhatIsOnAndOneOpensChannels() {
        server.mediaRequests.clear()
        open("tv-guide")
        waitFor("Velvetia Drama 24", "Velvetia Fun")
        // The Channels tab lists the channels with the times of what the server's EPG has on now.
        click("Channels")
        // Matches a 12-hour start time such as 9:00 PM followed by a dash, which only a listed
        // programme's time range shows.
        waitUntil("the channels' programmes on now") { texts().any { Regex("\\d+:\\d\\d [AP]M - ").containsMatchIn(it) } }
        click("Velvetia Fun")
        waitUntil("Channels playing it") { "live-2" in server.mediaRequests }
    }

    @Test
    fun searchShowsTheServersResultsForAKeywordAndOneOpensItsProgram() {
        open("search")
        waitFor("Search for shows and movies")
        // The search field has no label, so an empty text finds it through its empty editable
        // value.
        type("", "harbor")
        click("Night Harbor")
        waitFor("A detective chases smugglers through a port city.")
        // The keyword stays in the app's DataStore, which outlives the test: leave the search history empty.
        runBlocking { activity.dataStore.storeSearchKeywordJsonString("[]") }
    }

    @Test
    fun channelsStateIsSavedWhileAnAirNoticeIsUp() {
        open("channels?channel_id=1")
        waitUntil("the guide") { texts().containsAll(listOf("Spring Letters", "Night Harbor", "News Break")) }
        // A programme not on air opens its air notice; which one is on air depends on the hour.
        for (title in listOf("News Break", "Night Harbor", "Spring Letters")) if (texts().none { it.startsWith("This program") }) click(title)
        waitUntil("an air notice") { texts().any { it.startsWith("This program") } }
        // Saving the instance state while the notice is up must not throw; the test passes if this
        // call returns.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, Bundle())
    }
}
