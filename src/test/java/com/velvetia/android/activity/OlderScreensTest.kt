/*
 * Checks the older View screens end to end. Each test starts activities by class name through the
 * OlderScreenTest helpers, fills their input fields, clicks views by their text, and waits on what
 * the test server records or what the screens show. State carries between steps through
 * UserPreferences and Information, which the base class resets to a new English-language process
 * before every test. The uncaught list collects crashes from any thread during launch.
 */
package com.velvetia.android.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.appcompat.widget.SearchView
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.Information
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The older View screens, each started by its class name with the stub server behind it. */
class OlderScreensTest : OlderScreenTest() {
    @Test
    fun splashRegistersTheDeviceAndGoesOnToMain() {
        splash()
        // The token is cleared before each test, so a non-empty token shows that the splash
        // registered the device.
        assertTrue(!Information.token.isNullOrEmpty())
        assertTrue(uncaught.isEmpty())
    }

    @Test
    fun loginSignsInAKnownUserAndShowsTheServersErrorForAWrongPassword() {
        server.addUser("old@mail.example", "Secret123!")
        val login = start("LoginActivity")
        login.field(R.id.input_field_login_email, "old@mail.example")
        login.field(R.id.input_field_login_password, "Wrong123!")
        clickView("Sign in")
        // The server's message appears while the user stays signed out and the Login screen stays
        // open.
        waitFor("The email or password is incorrect.")
        assertTrue(!UserPreferences.isLoggedIn() && !login.isFinishing)

        clickView("Close")
        // The account already exists, so olderSignIn skips adding it and only signs in with the
        // right password.
        olderSignIn("old@mail.example")
        assertEquals("old@mail.example", UserPreferences.email)
        assertTrue(uncaught.isEmpty())
    }

    @Test
    fun signUpRegisters() {
        val signUp = start("SignUpActivity")
        signUp.field(R.id.input_field_sign_up_email, "new@mail.example")
        signUp.field(R.id.input_field_sign_up_password, "Secret123!")
        // Clicking the date field's inner view opens its picker; the next line accepts the
        // picker's default date.
        signUp.findViewById<android.view.View>(R.id.input_field_sign_up_date).findViewById<android.view.View>(R.id.et_input_field_validation).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        clickView("Female")
        clickView("Sign up")
        waitUntil("registered") { signUp.isFinishing }
        assertNotNull(server.account("new@mail.example"))
        assertEquals("new@mail.example", UserPreferences.email)
    }

    @Test
    fun forgotPasswordAndContactUsReachTheServerAndShowTheirDialogs() {
        server.addUser("old@mail.example", "Secret123!")
        val forgot = start("ForgotPasswordActivity")
        forgot.field(R.id.input_field_forgot_password, "old@mail.example")
        clickView("Send reset link")
        waitFor("Email sent")
        // The server's list of reset mails holds just this address.
        assertEquals(listOf("old@mail.example"), server.passwordResetMails)

        val contact = start("ContactUsActivity")
        contact.field(R.id.input_field_contact_us_name, "Old Member")
        contact.field(R.id.input_field_contact_us_email, "old@mail.example")
        contact.field(R.id.input_field_contact_us_issue, "The player stops.")
        clickView("Submit")
        waitFor("Your message has been sent.")
        assertEquals("The player stops.", server.contactMessages.single()["description"].asString)
    }

    @Test
    fun myPageSignsOut() {
        olderSignIn("old@mail.example")
        start("MyPageActivity")
        clickView("Sign out")
        waitUntil("signed out") { UserPreferences.email != "old@mail.example" }
        waitUntil("sign-out button gone") { "Sign out" !in texts() }
    }

    @Test
    fun languageSelectionSetsTheLanguage() {
        splash()
        val language = start("LanguageSelectionActivity")
        // The language code was set to 1 before the test; picking Korean gives 0.
        clickView("Korean")
        waitUntil("MainActivity started") { nextStarted(language) == MainActivity::class.java.name }
        assertEquals(0, UserPreferences.getLanguageCode())
    }

    @Test
    fun searchFindsAProgramAndOpensProgramDetailWithItsEpisodes() {
        splash()
        val search = start("SearchActivity")
        // Passing true submits the query, as pressing search does.
        search.findViewById<SearchView>(R.id.search_view).setQuery("Kitchen", true)
        clickView("Kitchen Rivals")
        val program = startNext(search)
        assertEquals(ProgramDetail3Activity::class.java, program.javaClass)
        waitFor("Kitchen Rivals Episode 1", "Kitchen Rivals Episode 2", "Kitchen Rivals Episode 3")
        // A guest's page, rebuilt from its saved state after another episode was picked, starts that episode without a crash.
        clickView("Kitchen Rivals Episode 2")
        // started holds each launched controller in order, so the last one is the program page.
        started.last().recreate()
        idle(300)
        assertTrue(uncaught.isEmpty())
    }
}
