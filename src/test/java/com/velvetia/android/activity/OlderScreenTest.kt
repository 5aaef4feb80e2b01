package com.velvetia.android.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.Information
import com.velvetia.android.navigation.screen.ScreenTest
import com.velvetia.android.view.input_fields.EditTextInputField
import com.velvetia.start.StartApp
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test helper: starts older View screens by their class name, as Android starts a component, and drives their views by text. */
abstract class OlderScreenTest : ScreenTest() {
    protected val started = mutableListOf<ActivityController<out Activity>>()

    /** A new process (no device token yet), with the older stack's own language setting English, as a user picks it first. */
    @Before
    fun newProcessInEnglish() {
        Information.token = null
        UserPreferences.setLanguageCode(1)
    }

    /** Starts the app as the older stack did, at its Splash screen: it registers the device and goes on to MainActivity. */
    protected fun splash() {
        val splash = start("SplashScreenActivity")
        waitUntil("MainActivity started") { nextStarted(splash) == MainActivity::class.java.name }
    }

    protected fun start(name: String): Activity = launch(Intent().setClassName(RuntimeEnvironment.getApplication(), "com.velvetia.android.activity.$name"))

    /** Starts the activity that [from] asked Android to start last. */
    protected fun startNext(from: Activity): Activity = launch(shadowOf(from).nextStartedActivity)

    /** The class name of the activity that [from] asked Android to start last, if any. */
    protected fun nextStarted(from: Activity): String? = shadowOf(from).peekNextStartedActivity()?.component?.className

    private fun launch(intent: Intent): Activity {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if ("com.appsflyer." !in e.stackTraceToString()) uncaught += e; e.printStackTrace() }
        StartApp.startProviders()
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).also { started += it }.setup().get().also { idle(300) }
    }

    @After
    fun endStarted() {
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.clear()
    }

    protected fun Activity.field(id: Int, text: String) = findViewById<EditTextInputField>(id).setText(text)

    /** Signs [email] in through the older Login screen. */
    protected fun olderSignIn(email: String, password: String = "Secret123!") {
        if (server.account(email) == null) server.addUser(email, password)
        val login = start("LoginActivity")
        login.field(R.id.input_field_login_email, email)
        login.field(R.id.input_field_login_password, password)
        clickView("Sign in")
        waitUntil("signed in") { login.isFinishing }
    }

    /** Clicks the last clickable view (dialogs come last) that shows [text] or holds a view showing it. */
    protected fun clickView(text: String) {
        fun found(v: View): List<View> = (if (v is TextView && v.text.toString() == text && v.isShown) listOf(v) else listOf()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { found(g.getChildAt(it)) } } ?: listOf())
        val clickable = { WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }.flatMap(::found)
            .mapNotNull { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } } }
        waitUntil("a clickable view shows '$text'") { clickable().isNotEmpty() }
        clickable().last().performClick()
        idle(100)
    }
}
