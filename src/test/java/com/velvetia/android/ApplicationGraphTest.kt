/*
 * Starts the application class from the manifest under Robolectric, with the shared stub server
 * from StubServerTest behind it. The test takes the application's Hilt-generated component and
 * asks its profile repository for the curation. At least one content must come back, which shows
 * the graph connects the repository to a client that reaches the stub.
 */
package com.velvetia.android

import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Application from the manifest starts, builds its Dagger graph, and a repository from that graph answers. */
@RunWith(RobolectricTestRunner::class)
class ApplicationGraphTest : StubServerTest() {
    @Test
    fun applicationGraphServesARepositoryThatAnswers() = runBlocking {
        val application = RuntimeEnvironment.getApplication() as VelveTiaApplication
        // The application implements GeneratedComponentManager, so its component can be taken
        // directly and cast to the generated AppComponent.
        val component = (application as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponents.AppComponent
        val curation = component.profileRepository.get().getCuration().body()!!.result.contents
        assertTrue(curation.isNotEmpty())
    }
}
