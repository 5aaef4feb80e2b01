/*
 * Renders SearchScreen as the body of a navigation destination, using the stored layout flag and
 * callbacks built from the held NavHostController and Context. invoke forwards all four arguments
 * to renderContent, which wraps the screen call between a n.K() check on entry and one on exit.
 * Neither the receiver nor the back stack entry is read.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.SearchScreen

class LoginComposable2(
    private val flag: Boolean,
    private val changedBits: Int,
    private val navController: NavHostController,
    private val context: Context
) : Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(
        p1: d,
        p2: NavBackStackEntry,
        p3: l,
        p4: Int
    ) = renderContent(p1, p2, p3, p4)

    private fun renderContent(
        `$this$composable`: d,
        backStackEntry: NavBackStackEntry,
        composer: l?,
        changed: Int
    ) {
        if (n.K()) {
            n.V(1005397528, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:756)")
        }
        // New OpenProgramAction and OpenHomeAction objects are built on every render. For $dirty,
        // changedBits = 24576 gives 24576 shr 12 = 6, then 6 and 14 = 6; bit 0 is always cleared
        // because 14 is binary 1110.
        SearchScreen(
            shouldUseCompactLayout = this.flag,
            onProgramClick = OpenProgramAction(this.navController),
            onNavigateToHome = OpenHomeAction(this.context),
            modifier = null,
            composer = composer,
            // change bits of the flag, taken from the enclosing composable
            `$dirty` = this.changedBits shr 12 and 14,
            `$mask0` = 8,
        )
        if (n.K()) n.U()
    }
}
