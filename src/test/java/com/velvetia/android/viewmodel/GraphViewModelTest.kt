/*
 * Builds ViewModels the way Hilt would for an activity, straight from the app's generated Dagger
 * component, and gives tests a polling wait and a sign-up helper. The component chain is built
 * once per test instance, on first use of viewModels. Every viewModel call then looks up a
 * provider by class name and asks it for an instance.
 */
package com.velvetia.android.viewmodel

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.velvetia.android.StubServerTest
import com.velvetia.android.DaggerAppComponents
import com.velvetia.android.VelveTiaApplication
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: ViewModels as the app's Dagger graph hands them out (its Hilt view-model map), with
 * the stub API server behind them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GraphViewModelTest : StubServerTest() {
    protected val app get() = RuntimeEnvironment.getApplication() as VelveTiaApplication

    protected val viewModels: Map<String, javax.inject.Provider<ViewModel>> by lazy {
        // The chain runs from Hilt's application component to an activity-retained component, then
        // to a view-model component with an empty SavedStateHandle and a fresh retained lifecycle.
        // The casts fail unless the app under test is VelveTiaApplication with these generated
        // classes.
        val graph = (app as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponents.AppComponent
        val retained = DaggerAppComponents.ActivityRetainedComponentBuilder(graph).build() as DaggerAppComponents.ActivityRetainedComponentImpl
        (DaggerAppComponents.ViewModelComponentBuilder(graph, retained).savedStateHandle(SavedStateHandle())
            .viewModelLifecycle(RetainedLifecycleImpl()).build() as DaggerAppComponents.ViewModelComponentImpl).hiltViewModelMap
    }

    /**
     * Reified so the class name can key the map; getValue throws NoSuchElementException for a
     * ViewModel that is not in the graph.
     */
    protected inline fun <reified T : ViewModel> viewModel(): T = viewModels.getValue(T::class.java.name).get() as T

    /** Runs the main looper until [condition] holds (15 s at most). */
    protected fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        // Idling runs the work posted to the main looper, and the sleep gives background work
        // time. A condition first true on the third check returns after about 20 ms.
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checked once more after the loop, so a timeout fails with the message in what.
        assertTrue(what, condition())
    }

    /** A new account signed up through the app's AuthenticationViewModel; returns its email. */
    protected fun signUp(password: String = "secret1"): String {
        val email = "user${System.nanoTime()}@mail.example"
        val model = viewModel<AuthenticationViewModel>()
        model.requestSignUp(app, email, password)
        await("signed up") { model.signUpSuccessState.value }
        return email
    }
}
