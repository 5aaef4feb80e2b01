/*
 * Calls the app's repositories directly against a StubApiServer that is started before each test
 * and stopped after it; the repositories find it through the velvetia.api.url system property. The
 * curation test checks that every rail of the home curation carries a typed carousel. The profile
 * test signs up, signs in and signs into the first profile, storing each token before the calls
 * that need it, and then creates a second profile.
 */
package com.velvetia.android.repository

import com.melleto.networkservice.request.ProfileCreateRequest
import com.velvetia.android.UserPreferences
import com.velvetia.stub.StubApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's repositories against the backend stand-in, with the tokens kept in UserPreferences as the app keeps them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepositoriesTest {
    private val server = StubApiServer()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        server.start(0)
        // Set only after start, so url() describes the running server.
        System.setProperty("velvetia.api.url", server.url())
        UserPreferences.init(context)
    }

    @After
    fun stop() {
        // Cleared so a later test does not pick up the URL of this stopped server.
        System.clearProperty("velvetia.api.url")
        server.stop()
    }

    @Test
    fun homeCurationRailsComeBackTyped() = runBlocking {
        val contents = CurationRepository(context).getCuration().body()!!.result.contents
        assertTrue(contents.isNotEmpty())
        assertTrue(contents.all { it.typedCarousel != null })
    }

    @Test
    fun signedInUserAddsAProfileWithTheProfileTokenAlone() = runBlocking {
        val auth = AuthRepository(context)
        assertTrue(auth.signUp("family@videoservice.example", "secret-123", null, null).isSuccessful)
        UserPreferences.userToken = auth.signIn("family@videoservice.example", "secret-123", null, null).body()!!.result!!.token
        val primary = auth.requestProfileList().body()!!.result.first()
        // The profile token comes from signing into the first listed profile, the one the new
        // account already has.
        UserPreferences.profileToken = auth.profileSignIn(primary.id).body()!!.result.token

        assertTrue(auth.createProfile(ProfileCreateRequest(name = "Kids", language = "en")).isSuccessful)
        // Two: the profile listed before, plus the new "Kids".
        assertEquals(2, auth.requestProfileList().body()!!.result.size)
    }
}
