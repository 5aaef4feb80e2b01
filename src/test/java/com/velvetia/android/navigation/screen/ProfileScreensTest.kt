/*
 * Checks the profile screens against the accounts the stub server holds: renaming, adding, and
 * picking who is watching. Each test signs in through ScreenTest.signIn and acts through the
 * screens. It then polls profiles(), which reads the server's profile list for the email, until
 * the change lands.
 */
package com.velvetia.android.navigation.screen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileScreensTest : ScreenTest() {
    /**
     * Throws if the server holds no account for email; the list keeps the server's order, so index
     * 0 is the account's first profile.
     */
    private fun profiles(email: String) = server.account(email)!!["profiles"].asJsonArray.map { it.asJsonObject }

    @Test
    fun profileListShowsTheServersProfilesAndEditRenamesOneOnTheServer() {
        signIn("pia@mail.example")
        open("account")
        click("Edit profile")
        waitFor("pia")
        // A profile tile shows its label under a picture, so clickTile clicks the last clickable
        // node before that label.
        clickTile("pia")
        type("Nickname", "Pia Kim")
        click("Save")
        waitUntil("profile renamed") { profiles("pia@mail.example")[0]["name"].asString == "Pia Kim" }
    }

    @Test
    fun aBirthDateOnlyLookedAtIsNotStoredAndANameWithAHashOpensForEdit() {
        server.addUser("kim@mail.example", "Secret123!")
        signIn("kim@mail.example")
        server.addProfile("kim@mail.example", "Kids #2")
        open("account")
        click("Edit profile")
        waitFor("kim")
        clickTile("kim")
        click("Birth date")
        // The date picker is opened and closed without choosing a date, and the birthday must stay
        // unset.
        click("Close")
        type("Nickname", "Kim Lee")
        click("Save")
        waitUntil("profile renamed") { profiles("kim@mail.example")[0]["name"].asString == "Kim Lee" }
        // After the save, birthday is JSON null on the server rather than the date the picker
        // showed.
        assertTrue(profiles("kim@mail.example")[0]["birthday"].isJsonNull)

        // The second profile's name contains a hash, and tapping it must still open its edit
        // screen.
        clickTile("Kids #2")
        type("Nickname", "Kids 2")
        click("Save")
        waitUntil("profile renamed") { profiles("kim@mail.example")[1]["name"].asString == "Kids 2" }
    }

    @Test
    fun addProfileCreatesOneOnTheServer() {
        signIn("max@mail.example")
        server.setSubscription("max@mail.example", "odk-premium-monthly")
        open("account")
        click("Edit profile")
        waitFor("max")
        clickTile("Add profile")
        type("Nickname", "Kids")
        click("Add")
        // The list must be exactly the first profile, named after the email's local part, followed
        // by the new one.
        waitUntil("profile added") { profiles("max@mail.example").map { it["name"].asString } == listOf("max", "Kids") }
    }

    @Test
    fun whoIsWatchingSignsThePickedProfileInOnTheServer() {
        server.addUser("eva@mail.example", "Secret123!")
        server.addProfile("eva@mail.example", "Guest room")
        signIn("eva@mail.example")
        waitFor("Who's watching?", "Guest room")
        clickTile("Guest room")
        // Picking the second profile makes it active on the server and leaves the first inactive.
        waitUntil("profile signed in") { profiles("eva@mail.example")[1]["is_active"].asBoolean }
        assertEquals(false, profiles("eva@mail.example")[0]["is_active"].asBoolean)
    }
}
