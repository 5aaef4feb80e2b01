/*
 * Renders LegalScreen as a navigation destination, passing the stored layout flag and two
 * callbacks that share the held Context. invoke forwards to renderContent, which wraps the screen
 * call between n.K() checks. The back stack entry is not read.
 */
package com.velvetia.android.navigation

import android.content.Context
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import com.velvetia.android.navigation.screen.LegalScreen

class PrivacyComposable(
    private val flag: Boolean,
    private val changedBits: Int,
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
            n.V(1106767514, changed, -1, "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:803)")
        }
        // ShowPrivacyPreferenceCenter casts the context to AppCompatActivity when invoked, so this
        // Context must be one. Both callbacks are rebuilt on every render.
        LegalScreen(
            shouldUseCompactLayout = this.flag,
            onShowToast = ShowToastFromResource(this.context),
            onShowPrivacyPreferenceCenter = ShowPrivacyPreferenceCenter(this.context),
            modifier = null,
            composer = composer,
            // change bits of the flag, taken from the enclosing composable
            `$dirty` = this.changedBits shr 12 and 14,
            `$mask0` = 2,
        )
        if (n.K()) n.U()
    }
}
