/*
 * Checks Settings against the stub server: the email opt-in toggle and sign-out, a language change
 * stored on the profile and applied to the screen's texts, and account deletion with the password.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test

class SettingsScreenTest : ScreenTest() {
    @Test
    fun settingsShowsTheAccountsEmailWhoseOptInAndSignOutReachTheServer() {
        signIn("sam@mail.example")
        open("settings")
        waitFor("Email notifications", "sam@mail.example")
        // The last node that has a toggle state is the one clicked to opt in.
        clickLast { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        waitUntil("opt-in stored") { server.account("sam@mail.example")!!["userinfo"].asJsonObject["is_receive_mail"].asBoolean }
        click("Sign out")
        // The first Sign out opens a confirmation, and the last node with that text is its button.
        clickLast("Sign out")
        waitUntil("session closed") { !server.account("sam@mail.example")!!["signed_in"].asBoolean }
    }

    @Test
    fun languageChangeReachesTheProfileOnTheServer() {
        signIn("kim@mail.example")
        open("settings")
        click("Language")
        click("Korean")
        // The profile's language on the server must become ko before the texts are checked in
        // Korean.
        waitUntil("language stored") { server.account("kim@mail.example")!!["profiles"].asJsonArray[0].asJsonObject["language"].asString == "ko" }
        waitFor("언어", "한국어", "영어", "홈")
        // Picking English by its Korean label switches back, showing that the texts follow the
        // choice both ways.
        click("영어")
        waitFor("Language", "Korean", "English", "Home")
    }

    @Test
    fun deleteAccountWithThePasswordDeletesItOnTheServer() {
        signIn("lee@mail.example")
        open("settings")
        click("Delete account")
        type("", "Secret123!")  // the password field, whose label is an icon
        click("Delete account")
        waitUntil("account deleted") { server.account("lee@mail.example") == null }
        click("Go to Home")
        waitFor("Popular Now")
    }
}
