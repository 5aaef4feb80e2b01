package com.velvetia.android.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.velvetia.android.navigation.screen.ScreenTest
import com.velvetia.start.StartApp
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Test helper: starts an older View screen by its class name, as Android starts a component, and clicks its views by text. */
abstract class OlderScreenTest : ScreenTest() {
    private val started = mutableListOf<ActivityController<out Activity>>()

    protected fun start(name: String, extras: Intent.() -> Unit = {}): Activity {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if ("com.appsflyer." !in e.stackTraceToString()) uncaught += e; e.printStackTrace() }
        StartApp.startProviders()
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.velvetia.android.activity.$name").apply(extras)
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).also { started += it }.setup().get().also { idle(300) }
    }

    @After
    fun endStarted() {
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        started.clear()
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
