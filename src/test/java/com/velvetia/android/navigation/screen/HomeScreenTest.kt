/*
 * Drives the Compose home and category screens against the test server, finding and clicking nodes
 * by their text. The update tests change the server's client base config for one test and restore
 * it afterwards. The category filter test looks for programs by the content descriptions of their
 * pictures as well as by their text.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertFalse
import org.junit.Test

class HomeScreenTest : ScreenTest() {
    @Test
    fun homeShowsTheServersRailsAndARailItemOpensItsProgram() {
        open()
        waitFor("Popular Now", "Today's Updates", "Spring Letters Episode 1")
        click("Spring Letters Episode 1")
        waitFor("A postman falls for the sender of unsigned letters.")
    }

    @Test
    fun theCategoryMenuOpensFromHomesHeaderAndShowsTheChosenCategory() {
        open()
        waitFor("Popular Now", "Drama", "Movies", "Home")
        click("Categories")
        // Drama already shows on Home before the menu opens, so the last match is taken as the
        // menu's entry.
        clickLast("Drama")
        waitFor("Night Harbor", "Status")
        // The bottom bar's first item reads the category's title instead of Home.
        waitUntil("the bottom bar reads Drama") { "Home" !in texts() && texts().count { it == "Drama" } == 2 }
    }

    @Test
    fun categoryLinkShowsItsCoverWhichOpensItsProgram() {
        open("category/movies")
        waitFor("The Last Train")
        click("The Last Train")
        waitFor("A stranded crew races to the final station.")
    }

    @Test
    fun theStartReadsTheClientBaseConfigAndAForcedUpdateShowsTheUpdateDialog() = servingAForcedUpdateTo("9.0.0") {
        open()
        waitFor("Update required", "Please update the app to continue.")
    }

    @Test
    fun anOlderStoreVersionWithATwoDigitMinorAsksForNoUpdate() = servingAForcedUpdateTo("0.11.0") {  // older than the installed 1.0.0
        open()
        waitFor("Popular Now")
        idle(500)
        // The half-second idle gives a dialog time to appear, so its absence means no update was
        // asked for.
        assertFalse("Update required" in texts())
    }

    /** Runs [block] while the server's client base config forces an update to [storeVersion]. */
    private fun servingAForcedUpdateTo(storeVersion: String, block: () -> Unit) {
        // This is the server's live config object, so edits here change what it serves; a deep
        // copy keeps the original.
        val version = server.clientBase().getAsJsonObject("client_version")
        val served = version.deepCopy()
        try {
            version.addProperty("client_version", storeVersion)
            version.addProperty("force_update", "force_update")
            block()
        } finally {
            // Runs even when block fails, putting the saved copy back so later tests get the
            // normal config.
            server.clientBase().add("client_version", served)
        }
    }

    /** The programs the grid shows: its pictures' descriptions (the text in their place while one can't be drawn). */
    private fun programs() = texts() + nodes().flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList() }

    @Test
    fun categoryLinkShowsItsProgramsAndAnOptionReloadsThemFiltered() {
        val springLetters = "A postman falls for the sender of unsigned letters."
        val nightHarbor = "A detective chases smugglers through a port city."
        open("category/drama")
        // Waits on programs rather than texts, since a picture that can't be drawn leaves only its
        // description.
        waitUntil("drama's programs") { programs().containsAll(listOf(springLetters, nightHarbor)) }
        click("Status")
        click("Completed")
        waitUntil("the completed drama alone") { nightHarbor in programs() && springLetters !in programs() }
    }
}
