/*
 * Works as the content block of a navigation destination and renders the context-callback screen
 * each time it runs. The screen gets two callbacks, both built on the captured Context: one opens
 * a web URL and the other closes the activity. Trace start and end events wrap the screen call,
 * each sent only while a trace is running.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.velvetia.android.navigation.screen.contextCallbackScreen

/**
 * showContext goes to the screen unchanged, and changed is read only to work out the flag word
 * that follows composer in the screen call.
 */
internal class ContextCallbackRoute(
    private val showContext: Boolean,
    private val changed: Int,
    private val context: Context
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    override fun invoke(
            scope: AnimatedContentScope,
            backStackEntry: NavBackStackEntry,
            composer: Composer,
            selector: Int
        ) {
        if (isTraceInProgress()) {
            traceEventStart(
                    1309507486,
                    selector,
                    -1,
                    "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:895)"
                )
        }
        // That flag word is (changed shr 12) and 14, which shifts bits 12 to 15 down and clears
        // bit 0: changed = 0x7000 gives 7 and 14 = 6, and changed = 0x1000 gives 0.
        contextCallbackScreen(
                showContext,
                object : Function1<String, Unit> {
                    override fun invoke(url: String) {
                        openWebUrl(context, url)
                    }
                },
                object : Function0<Unit> {
                    override fun invoke() {
                        context.closeActivity()
                    }
                },
                composer,
                (changed shr 12) and 14,
                0
            )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
