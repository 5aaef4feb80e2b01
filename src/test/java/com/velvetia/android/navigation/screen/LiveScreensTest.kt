package com.velvetia.android.navigation.screen

import org.junit.Assert.assertEquals
import org.junit.Test

/** Channels, TV guide and Search. */
class LiveScreensTest : ScreenTest() {
    @Test
    fun channelsShowsEachChannelsGuideAndPlaysTheChannelPicked() {
        server.mediaRequests.clear()
        open("channels")
        // Which slot is on air depends on the hour: any of each channel's slots will do.
        waitUntil("both channels' guides") {
            texts().let { t -> t.any { it in setOf("Spring Letters", "Night Harbor", "News Break") } &&
                t.any { it in setOf("Kitchen Rivals", "Laugh Camp", "Music Hour") } }
        }
        click("Velvetia Fun")
        waitUntil("the second channel's stream asked for") { "live-2" in server.mediaRequests }
        assertEquals(listOf<Throwable>(), uncaught)
    }

    @Test
    fun tvGuideShowsTheServersChannelsAndOneOpensChannels() {
        server.mediaRequests.clear()
        open("tv-guide")
        waitFor("Velvetia Drama 24", "Velvetia Fun")
        click("Velvetia Fun")
        waitUntil("Channels playing it") { "live-2" in server.mediaRequests }
    }

    @Test
    fun searchShowsTheServersResultsForAKeywordAndOneOpensItsProgram() {
        open("search")
        waitFor("Search for shows and movies")
        type("", "harbor")
        click("Night Harbor")
        waitFor("A detective chases smugglers through a port city.")
    }
}
