package com.velvetia.android.activity

import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.view.input_fields.EditTextInputField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The older View screens, each started by its class name with the stub server behind it. */
class OlderScreensTest : OlderScreenTest() {
    @Test
    fun loginSignsInAKnownUserAndShowsTheServersErrorForAWrongPassword() {
        server.addUser("old@mail.example", "Secret123!")
        val login = start("LoginActivity")
        login.findViewById<EditTextInputField>(R.id.input_field_login_email).setText("old@mail.example")
        login.findViewById<EditTextInputField>(R.id.input_field_login_password).setText("Wrong123!")
        clickView("Sign in")
        waitFor("The email or password is incorrect.")
        assertTrue(!UserPreferences.isLoggedIn() && !login.isFinishing)

        clickView("Close")
        login.findViewById<EditTextInputField>(R.id.input_field_login_password).setText("Secret123!")
        clickView("Sign in")
        waitUntil("signed in") { login.isFinishing }
        assertEquals("old@mail.example", UserPreferences.email)
        assertTrue(uncaught.isEmpty())
    }
}
