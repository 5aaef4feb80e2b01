/*
 * Seeds one favourite on the stub server for the signed-in member, then checks that Account's
 * Favorites lists it and that tapping it opens the program's page, recognised by its synopsis.
 */
package com.velvetia.android.navigation.screen

import org.junit.Test

class FavoritesScreenTest : ScreenTest() {
    @Test
    fun accountOpensTheServersFavoritesAndOneOpensItsProgram() {
        signIn()
        server.addFavourite("member@mail.example", "night-harbor")
        open("account")
        click("Favorites")
        click("night-harbor")
        waitFor("A detective chases smugglers through a port city.")
    }
}
