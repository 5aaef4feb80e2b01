package com.velvetia.android.navigation.screen

import androidx.lifecycle.SavedStateHandle
import com.velvetia.android.DaggerAppComponents
import com.velvetia.android.viewmodel.AuthenticationViewModel
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RewardsScreenTest : ScreenTest() {
    /** Signs a new account up through the app's AuthenticationViewModel (SignIn's own model needs the Facebook SDK). */
    private fun signUp() {
        val app = RuntimeEnvironment.getApplication()
        val graph = (app as GeneratedComponentManager<*>).generatedComponent() as DaggerAppComponents.AppComponent
        val retained = DaggerAppComponents.ActivityRetainedComponentBuilder(graph).build() as DaggerAppComponents.ActivityRetainedComponentImpl
        val models = (DaggerAppComponents.ViewModelComponentBuilder(graph, retained).savedStateHandle(SavedStateHandle())
            .viewModelLifecycle(RetainedLifecycleImpl()).build() as DaggerAppComponents.ViewModelComponentImpl).hiltViewModelMap
        val model = models.getValue(AuthenticationViewModel::class.java.name).get() as AuthenticationViewModel
        model.requestSignUp(app, "u${System.nanoTime()}@mail.example", "secret1")
        waitUntil("signed up") { model.signUpSuccessState.value }
    }

    @Test
    fun rewardsShowTheServersCategoriesAndAProgramOpensItsDetails() {
        open("rewards")
        waitFor("Members only", "Hot deals")
        click("Free coffee")
        waitFor("Bean Cafe", "Any size")
    }

    @Test
    fun programDetailsOpenTheCouponTheServerRedeemsAndMarkingItUsedReachesTheServer() {
        signUp()
        open("rewards/1")
        waitFor("Bean Cafe", "Free coffee", "• One per user.")
        click("Coupon code")
        waitFor("Show this code at checkout to use your reward.", "Mark as used")
        click("Mark as used")
        waitFor("Awesome!", "Your reward has been redeemed.")
    }

    @Test
    fun aMembersOnlyRewardOpensSubscriptionsWhichShowTheServersPlansUnsubscribed() {
        signUp()
        open("rewards/3")
        waitFor("Cine Hall", "• Members only.")
        click("Subscription")
        // The store answers "unavailable": every plan offers "Choose your plan", none is owned.
        val screen = waitFor("Standard plan", "$6.99", "Premium plan", "$9.99", "Billing service unavailable on device.")
        assertEquals(4, screen.count { it == "Choose your plan" })
        assertFalse("Subscription" in screen)
        click("OK")
        waitFor("Cine Hall")
    }
}
