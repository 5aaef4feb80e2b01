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
import com.velvetia.android.activity.MainActivity
import com.velvetia.start.StartApp
import com.velvetia.stub.StubApiServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Test helper: opens the app's MainActivity at a deep link (its NavHost shows the route's screen
 * with ViewModels from the app's own DI graph), with the stub API server behind it, and reads and
 * drives the screen through its semantics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class ScreenTest {
    companion object {
        /** A fresh server for each test class. */
        @JvmStatic protected lateinit var server: StubApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubApiServer().start(0)
            System.setProperty("velvetia.api.url", server.url())
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty("velvetia.api.url")
            server.stop()
        }
    }

    protected lateinit var activity: MainActivity
    private var controller: ActivityController<MainActivity>? = null

    /**
     * Ends the test's activity and lets its last frame run: the main thread's Choreographer
     * outlives the test, and a frame still pending at the end would never come in the next one.
     */
    @After
    fun closeActivity() {
        controller?.pause()?.stop()?.destroy()
        idle(100)
    }

    /** Starts MainActivity as Android would for the app's deep link [path] (the launcher when null). */
    protected fun open(path: String? = null) {
        // Crashlytics' handler would end the JVM on an uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        // Frames come with the clock, not at once: an endless animation (a spinner) would never let idle() return.
        ShadowChoreographer.setPaused(true)
        val intent = if (path == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoservice.example/$path"))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller!!.get()
    }

    protected fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** The texts of the app's windows (the activity's, then its dialogs'). */
    protected fun texts(): List<String> = windows().flatMap { StartApp.screenTexts(it) }

    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    /** Waits until every text is on the screen, then returns the screen's texts. */
    protected fun waitFor(vararg wanted: String): List<String> = waitUntil("texts ${wanted.toList()}") { texts().containsAll(wanted.toList()) }.let { texts() }

    protected fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) idle(50)
        assertTrue("$what; screen: ${texts()}", condition())
    }

    /** Clicks the clickable node that holds [text] (its own node or the nearest ancestor). */
    protected fun click(text: String) {
        val node = actionNodeFor(text) { it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle(100)
    }

    /** Types [value] into the text field that shows [text] (its label, placeholder or value). */
    protected fun type(text: String, value: String) {
        val node = actionNodeFor(text) { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle(100)
    }

    /** Waits for the first node holding [text] (a field's value too) that takes the action (a title may repeat a button's text). */
    private fun actionNodeFor(text: String, hasAction: (SemanticsNode) -> Boolean): SemanticsNode {
        fun find() = nodes().filter { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                n.config.getOrNull(SemanticsProperties.EditableText)?.text == text ||
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
        }.firstNotNullOfOrNull { n -> generateSequence(n) { it.parent }.firstOrNull(hasAction) }
        waitUntil("a node for '$text' that takes the action") { find() != null }
        return find()!!
    }

    private fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        fun views(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        windows().forEach(::views)
        return out
    }
}
