/*
 * Drives the Help center: one test fills in and submits Contact us, then checks that the stub
 * server received the message, and the other opens Legal from the same screen.
 */
package com.velvetia.android.navigation.screen

import org.junit.Assert.assertEquals
import org.junit.Test

class ContactUsScreenTest : ScreenTest() {
    @Test
    fun helpCenterOpensContactUsWhoseFormReachesTheServer() {
        open("help-center")
        click("Contact us")
        type("Name", "Mina")
        type("Email", "mina@mail.example")
        type("Message", "Subtitles are late.")
        click("Submit")
        // Submission is asynchronous, so the server's list is polled until it has an entry before
        // its first entry is read.
        waitUntil("message received") { server.contactMessages.isNotEmpty() }
        assertEquals("Subtitles are late.", server.contactMessages[0]["description"].asString)
        waitFor("Request submitted")
    }

    @Test
    fun helpCenterOpensLegal() {
        open("help-center")
        click("Legal")
        waitFor("Terms of use")
    }
}
