/*
 * Checks a program page built from the stub server: its header, episodes, favourites bookmark,
 * Play button, Clips tab, a movie's adult prompt and a pay-per-view error. Episode playback is
 * judged by the stream ids in server.mediaRequests rather than by the player, so these tests only
 * need the request to go out.
 */
package com.velvetia.android.navigation.screen

import org.junit.Test

class ProgramScreenTest : ScreenTest() {
    @Test
    fun programShowsTheServersProgramAndAnEpisodePlays() {
        open("program/spring-letters")
        waitFor("Spring Letters", "A postman falls for the sender of unsigned letters.", "Spring Letters Episode 1")
        idle(2000) // the page stays (a guest is not sent to sign in)
        click("Spring Letters Episode 1")
        waitUntil("the episode's stream asked for") { "spring-letters-e01" in server.mediaRequests }
    }

    @Test
    fun theBookmarkAddsTheProgramToTheServersFavoritesAndStaysOnThePage() {
        signIn()
        open("program/spring-letters")
        waitFor("Spring Letters", "A postman falls for the sender of unsigned letters.")
        click("Favorites")
        waitUntil("spring-letters in the server's favourites") { "spring-letters" in server.favourites("member@mail.example") }
        waitFor("Added to favorites", "A postman falls for the sender of unsigned letters.") // not the back arrow: the page stays
    }

    @Test
    fun theHeadersPlayButtonPlaysTheFirstEpisodeShown() {
        signIn()
        open("program/spring-letters")
        // Play is pressed only once episode 1 is listed, so the first episode shown is known.
        waitFor("Play", "Spring Letters Episode 1")
        click("Play")
        waitUntil("the first episode's stream asked for") { "spring-letters-e01" in server.mediaRequests }
    }

    @Test
    fun theClipsTabShowsTheTrailerInsteadOfTheEpisodesAndItPlays() {
        open("program/laugh-camp")
        waitFor("Episodes", "Clips", "Laugh Camp Episode 1")
        click("Clips")
        waitFor("Laugh Camp Trailer")
        // check fails with the given message if an episode still shows after switching tabs.
        check("Laugh Camp Episode 1" !in texts()) { "the episodes give way to the clips" }
        click("Laugh Camp Trailer")
        waitUntil("the trailer's stream asked for") { "laugh-camp-trailer" in server.mediaRequests }
    }

    @Test
    fun aMoviesPlayPlaysItsDirectPlayEpisodeBehindTheAdultsPrompt() {
        open("program/midnight-ward")
        waitFor("Midnight Ward", "Play")
        // Episodes is a tab label, so its absence shows the movie layout.
        check("Episodes" !in texts()) { "a movie shows no tabs" }
        click("Play")
        // Play first brings up an age prompt; the stream is requested only after the user
        // confirms.
        waitFor("I am over 18", "Leave this page")
        click("I am over 18")
        waitUntil("the movie's stream asked for") { "midnight-ward-movie" in server.mediaRequests }
    }

    @Test
    fun aPpvProgramWithBillingUnavailableShowsTheErrorsTitle() {
        open("program/last-train")
        // With billing unavailable, the pay-per-view page shows the error's title.
        waitFor("Billing service not available")
    }
}
