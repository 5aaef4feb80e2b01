/*
 * Base class for the screen tests: it opens MainActivity under Robolectric at a deep link against
 * the stub server, drives it through Compose semantics, and advances time itself. open builds and
 * sets up the activity and records its controller, so closeActivities can end it before the next
 * open and after each test. idle moves the clock and the main looper forward and lays out pending
 * Compose roots, and waitUntil repeats idle for up to 30 seconds of wall time. texts, nodes,
 * click, type and clickTile read every window's root, so dialogs count as well as the activity;
 * tests must call open before using activity.
 */
package com.velvetia.android.navigation.screen

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.net.Uri
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.google.gson.Gson
import com.velvetia.android.StubServerTest
import com.velvetia.android.UserPreferences
import com.velvetia.android.activity.MainActivity
import com.velvetia.android.util.ProfileManager
import com.velvetia.start.StartApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Test helper: opens the app's MainActivity at a deep link (its NavHost shows the route's screen
 * with ViewModels from the app's own DI graph), with the stub API server behind it, and reads and
 * drives the screen through its semantics.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class ScreenTest : StubServerTest() {
    /**
     * Set by open to the latest activity; reading it before the first open throws.
     */
    protected lateinit var activity: MainActivity

    /** The exceptions no code caught (a device would end the app on them), but the AppsFlyer SDK's own. */
    protected val uncaught = mutableListOf<Throwable>()

    /**
     * Each test starts signed out, as the app's sign-out leaves it: the app keeps its session in static state. The app's
     * default language is Korean; the tests read English texts, so the user's stored choice is English.
     */
    @Before
    fun signedOut() {
        UserPreferences.userLanguage = "en"
        UserPreferences.userToken = ""
        UserPreferences.profileToken = ""
        // The stored profile JSON and ProfileManager both get the guest profile, so neither looks
        // signed in.
        UserPreferences.userProfileJson = Gson().toJson(UserProfile.GUEST)
        UserPreferences.isUserProfileStale = false
        ProfileManager.updateUserProfile(UserProfile.GUEST)
        ProfileManager.setSignedProfile(Profile.EMPTY)
        ProfileManager.signedIn = false
    }

    /** Starts MainActivity as Android would for the app's deep link [path] (the launcher when null). */
    protected fun open(path: String? = null) {
        // Crashlytics' handler would end the JVM on an uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if ("com.appsflyer." !in e.stackTraceToString()) uncaught += e; e.printStackTrace() }
        val intent = if (path == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoservice.example/$path"))
        StartApp.startProviders()
        // The activity opened before ends, as when a link opens the app anew; its windows go with it.
        closeActivities()
        // setup takes the activity through create, start, resume and visible; the controller is
        // recorded first so closeActivities can end it.
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).also { opened += it }.setup().get()
    }

    /**
     * Every controller built since the last close, in order; tests use last() to cycle the current
     * activity.
     */
    protected val opened = mutableListOf<ActivityController<MainActivity>>()

    /** Ends the test's activities, so no screen's timers are left queued on the main looper for the next test. */
    @After
    fun closeActivities() {
        // Each activity goes through pause, stop and destroy, then idle drains what their teardown
        // posted.
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        idle(200)
    }

    /** Opens Sign in as a guest reaches it: Account, Sign up, then its Sign in link. */
    protected fun openSignIn() {
        open("account")
        click("Sign up")
        waitFor("Already a member?")
        click("Sign in")
        waitUntil("sign-up screen gone") { "Already a member?" !in texts() }
    }

    /**
     * Signs [email] in through the app's screens (Account, Sign up, Sign in, Welcome back), registering it on the server
     * first if it is new. With one profile it waits for that profile's sign-in, which follows the account's.
     */
    protected fun signIn(email: String = "member@mail.example", password: String = "Secret123!") {
        // An account already on the server is reused with its existing password.
        if (server.account(email) == null) server.addUser(email, password)
        openSignIn()
        type("Email", email)
        click("Continue")
        type("Password", password)
        click("Sign in")
        // First waits until the account's profile is no longer the guest.
        waitUntil("signed in") { !ProfileManager.userProfileFlow.value.isGuest() }
        // With more than one profile the app asks who is watching, so no profile token is awaited
        // and the test picks a profile itself.
        if (server.account(email)!!["profiles"].asJsonArray.size() == 1) waitUntil("profile signed in") { UserPreferences.profileToken.isNotEmpty() }
    }

    protected fun idle(millis: Long) {
        // The loop body runs at least once, so even idle(0) advances the clock by 50 ms.
        val end = System.currentTimeMillis() + millis
        do {
            // The clock moves 50 ms and what is then due runs; at most 500 tasks, as a frame of an always-running
            // transition (e.g. a spinner kept in composition) posts the next at once and idleFor would never end.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50))
            val looper = shadowOf(Looper.getMainLooper())
            var tasks = 0
            // tasks++ < 500 caps one step at 500 tasks even when the looper never empties.
            while (!looper.isIdle && tasks++ < 500) looper.runOneTask()
            // Robolectric does not draw, and Compose measures and places changed content while drawing: lay it out here.
            roots().filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
            // The short real sleep gives background threads, such as calls to the stub server,
            // time between steps.
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** The texts of the app's windows (the activity's, then its dialogs'). */
    protected fun texts(): List<String> = windows().flatMap { StartApp.screenTexts(it) }

    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    /** Waits until every text is on the screen, then returns the screen's texts. */
    protected fun waitFor(vararg wanted: String): List<String> = waitUntil("texts ${wanted.toList()}") { texts().containsAll(wanted.toList()) }.let { texts() }

    protected fun waitUntil(what: String, condition: () -> Boolean) {
        // 30 seconds of wall time; each try idles 50 ms on both clocks.
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) idle(50)
        // The condition is checked once more for the assertion, whose message lists the screen's
        // texts so a failure shows what was there instead.
        assertTrue("$what; screen: ${texts()}", condition())
    }

    /** Clicks the clickable node that holds [text] (its own node or the nearest ancestor). */
    protected fun click(text: String) {
        val node = actionNodeFor(text) { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // actionNodeFor returns only nodes with OnClick set, so the action is present; the 100 ms
        // idle lets the click's effects run.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    /** Clicks the last node (dialogs come last) that [matches], or its nearest clickable ancestor. */
    protected fun clickLast(matches: (SemanticsNode) -> Boolean) {
        val clickable = { n: SemanticsNode -> n.config.getOrNull(SemanticsActions.OnClick) != null }
        // Walks up from the last match through its parents, starting with the match itself; a
        // missing match or a missing clickable ancestor throws NoSuchElementException.
        generateSequence(nodes().last(matches)) { it.parent }.first(clickable).config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    /**
     * Matches only a node whose own Text holds exactly text, unlike click, which also matches
     * editable values and descriptions.
     */
    protected fun clickLast(text: String) = clickLast { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    /** Clicks the tile whose label is [text]: the nearest clickable node before the label (a picture above it). */
    protected fun clickTile(text: String) {
        val all = nodes()
        // A label that is not found gives -1, and subList(0, -1) then throws.
        val label = all.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // Only nodes before the label in walk order are searched, so the clickable node that comes
        // last before it, the tile holding the picture, gets the click.
        all.subList(0, label).last { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    /** Types [value] into the text field that shows [text] (its label, placeholder or value). */
    protected fun type(text: String, value: String) {
        val node = actionNodeFor(text) { it.config.getOrNull(SemanticsActions.SetText) != null }
        // SetText replaces the field's whole content with value.
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle(100)
    }

    private fun actionNodeFor(text: String, hasAction: (SemanticsNode) -> Boolean): SemanticsNode {
        // A node shows text when one of its Text parts, its editable value or one of its
        // descriptions equals it; an empty text therefore matches an empty field.
        val shows = { n: SemanticsNode ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                n.config.getOrNull(SemanticsProperties.EditableText)?.text == text ||
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
        }
        waitUntil("a node shows '$text'") { nodes().any(shows) }
        // The first node showing the text that is, or sits in, one that takes the action.
        val node = nodes().filter(shows).firstNotNullOfOrNull { n -> generateSequence(n) { it.parent }.firstOrNull(hasAction) }
        return node ?: throw AssertionError("no node for '$text' takes the action; screen: ${texts()}")
    }

    private fun roots(): List<ViewRootForTest> {
        val out = mutableListOf<ViewRootForTest>()
        fun views(v: View) {
            // Compose views can sit anywhere in a window's view tree, so every descendant is
            // visited.
            if (v is ViewRootForTest) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        windows().forEach(::views)
        return out
    }

    protected fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        // Unmerged trees keep each text on its own node, so labels and their clickable parents
        // stay separate nodes to search.
        roots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }
}
