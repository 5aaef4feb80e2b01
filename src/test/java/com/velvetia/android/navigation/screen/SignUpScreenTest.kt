/*
 * Drives the app's sign-up and add-email flows through ScreenTest's screen helpers, checking the
 * stub server's records as it goes. The first test runs from the account screen through email
 * entry and the code the server issued to the password screen, ending when the server holds the
 * account. The second signs an existing user in, adds an email, and checks both the server and
 * ProfileManager. Each click is followed by a wait, so the next step acts on the screen that
 * replaced the old one.
 */
package com.velvetia.android.navigation.screen

import com.velvetia.android.util.ProfileManager
import org.junit.Assert.assertEquals
import org.junit.Test

class SignUpScreenTest : ScreenTest() {
    @Test
    fun signUpVerifiesTheEmailByOtpThenCreatesTheAccount() {
        open("account")
        click("Sign up")
        // Waiting for the account screen to go keeps the email from being typed into the wrong
        // screen.
        waitUntil("account screen gone") { "Favorites" !in texts() }
        type("Email", "new@mail.example")
        click("Sign up")
        // OtpVerification: the server sent a code to the new address; the user types it in.
        waitUntil("OTP sent") { server.otpFor("new@mail.example") != null }
        waitFor("new@mail.example", "We sent you a verification code.")
        waitUntil("sign-up screen gone") { "Already a member?" !in texts() }
        // The wait above held only once the server had a code for this address, so the unwrap
        // holds.
        type("", server.otpFor("new@mail.example")!!)
        click("Continue")
        // PasswordCreate creates the account on the server, signs in and opens Account.
        waitFor("Create your password", "new@mail.example")
        type("Enter your password", "secret1")
        click("Sign up")
        waitUntil("account created") { server.hasAccount("new@mail.example") }
        waitFor("Add email")
    }

    @Test
    fun emailAddGivesTheSignedInAccountANewEmail() {
        signIn("kim@mail.example")
        open("account")
        click("Add email")
        type("EMAIL", "kim.new@mail.example")
        click("Continue")
        waitUntil("email changed on the server") { server.hasAccount("kim.new@mail.example") }
        waitFor("Add email", "Favorites")
        assertEquals("kim.new@mail.example", ProfileManager.userProfileFlow.value.email)
    }
}
