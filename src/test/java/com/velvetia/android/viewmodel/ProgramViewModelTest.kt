/*
 * Toggles a program's bookmark through ProgramViewModel and confirms each change on the server by
 * loading the program into a second model.
 */
package com.velvetia.android.viewmodel

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProgramViewModelTest : GraphViewModelTest() {
    /** The server's favourite flag for [slug], as a fresh ProgramViewModel loads it. */
    private fun serverSaysFavourite(slug: String): Boolean {
        // A separate model, so the flag comes from the server's answer and not from the state of
        // the model that was toggled.
        val model = viewModel<ProgramViewModel>()
        model.requestProgram(app, slug)
        await("program loaded") { model.programFlow.value.slug == slug }
        return model.favoriteFlow.value
    }

    @Test
    fun bookmarkAddsTheProgramToFavouritesAndRemoveTakesItOut() {
        signUp()
        val model = viewModel<ProgramViewModel>()
        model.addToBookmark(app, "spring-letters")
        await("added") { model.favoriteFlow.value }
        assertTrue(serverSaysFavourite("spring-letters"))
        model.removeFromBookmark(app, "spring-letters")
        await("removed") { !model.favoriteFlow.value }
        assertFalse(serverSaysFavourite("spring-letters"))
    }
}
