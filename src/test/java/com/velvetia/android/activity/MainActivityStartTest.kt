/*
 * Launches MainActivity from a launcher intent on a fixed-size screen and polls until Home shows
 * its sections. It then builds one more activity per deep link and polls until each route's screen
 * shows an expected text. Each poll advances the paused main looper by 100 ms and then sleeps
 * briefly in real time, so both posted UI work and background calls to the stub server make
 * progress. StartApp.screenTexts collects the texts on screen. Every controller built is kept in
 * opened so that all of them are torn down at the end.
 */
package com.velvetia.android.activity

import android.content.Intent
import android.os.Looper
import com.velvetia.android.StubServerTest
import com.velvetia.start.StartApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The app started from the launcher goes from Splash to Home; its deep links open their routes' screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainActivityStartTest : StubServerTest() {
    @Test
    fun launcherShowsHomeAndDeepLinksOpenTheirScreens() {
        // Crashlytics' handler would end the JVM on an uncaught exception; fail the test instead.
        var uncaught: Throwable? = null
        // Exceptions are recorded rather than rethrown, and checked once Home appears or time runs
        // out.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught = e }
        // The app's default language is Korean; the texts read below are English, the user's stored choice.
        com.velvetia.android.UserPreferences.userLanguage = "en"
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Holds the launcher controller first; each deep-link controller is appended to it.
        val opened = mutableListOf(Robolectric.buildActivity(MainActivity::class.java, intent).setup())
        val activity = opened[0].get()
        var shown = listOf<String>()
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 seconds of wall time and stops as soon as the Home text appears; if
        // it never does, the assertions below print what was shown.
        while (System.currentTimeMillis() < end && "Popular Now" !in shown) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            shown = StartApp.screenTexts(activity.window.decorView)
        }
        // Checked before the text assertion, so a crash is reported as the cause instead of as
        // missing text.
        assertTrue("uncaught: $uncaught", uncaught == null)
        assertTrue(shown.toString(), shown.containsAll(listOf("Popular Now", "Live Channels", "Home")))

        // Then each deep link opens its route's screen (one application: the app's DataStore is a process singleton).
        val expected = mapOf(
            "search" to "Search for shows and movies",
            "settings" to "App version 1.0.0",
            "tv-guide" to "TV shows",
            "help-center" to "Help center",
            "rewards" to "Members only",
            "account" to "Favorites",
            "channels" to "Night Harbor",
            "program/spring-letters" to "A postman falls for the sender of unsigned letters.",
        )
        // Each path is appended to the deep-link base URL; the pair passes once the text paired
        // with it appears anywhere on that activity's screen.
        for ((link, text) in expected) {
            val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://www.videoservice.example/$link"))
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { opened += it }.get()
            var shown = listOf<String>()
            // Each link gets its own 10-second budget, measured from when its activity is built.
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end && text !in shown) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
                shown = StartApp.screenTexts(activity.window.decorView)
            }
            assertTrue("$link: $shown", text in shown)
        }
        // Ended, so no screen's timers are left queued on the main looper for the tests after this one.
        opened.forEach { it.pause().stop().destroy() }
        // Idling after destroy lets callbacks posted during teardown run before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }
}
