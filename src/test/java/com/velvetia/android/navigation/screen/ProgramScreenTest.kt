package com.velvetia.android.navigation.screen

import org.junit.Test

class ProgramScreenTest : ScreenTest() {
    @Test
    fun programShowsTheServersProgramAndAnEpisodePlays() {
        open("program/spring-letters")
        waitFor("Spring Letters", "A postman falls for the sender of unsigned letters.", "Spring Letters Episode 1")
        click("Spring Letters Episode 1")
        waitUntil("the episode's stream asked for") { "spring-letters-e01" in server.mediaRequests }
    }
}
