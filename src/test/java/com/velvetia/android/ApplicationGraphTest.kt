package com.velvetia.android

import com.velvetia.stub.StubApiServer
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Application from the manifest starts, builds its Dagger graph, and a repository from that graph answers. */
@RunWith(RobolectricTestRunner::class)
class ApplicationGraphTest {
    companion object {
        private val server = StubApiServer()

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start(0)
            System.setProperty("velvetia.api.url", server.url())
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty("velvetia.api.url")
            server.stop()
        }
    }

    @Test
    fun applicationGraphServesARepositoryThatAnswers() = runBlocking {
        val application = RuntimeEnvironment.getApplication() as VelveTiaApplication
        val component = (application as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponents.AppComponent
        val curation = component.profileRepository.get().getCuration().body()!!.result.contents
        assertTrue(curation.isNotEmpty())
    }
}
