/*
 * Draws a bottom navigation label: the text is centred, and selected picks the bold or regular
 * ODKTextStyleBody3 style. Each branch has its own y key and a matching P call.
 */
package com.velvetia.android.navigation

import androidx.compose.material.c2
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.compose.ui.text.h0
import androidx.compose.ui.text.style.j
import com.velvetia.android.ui.theme.ODKTextStyleBody3

class BottomNavLabelContent(
    private val label: String,
    private val selected: Boolean
) : Function2<l, Int, Unit> {
    override operator fun invoke(
        composer: l,
        changed: Int
    ) {
        // Composition is skipped only when changed masked with 0xb equals 0x2 and composer.i() is
        // true; changed 0x3, for example, always renders.
        if ((changed and 0xb) == 0x2 && composer.i()) {
            composer.I()
            return
        }
        if (n.K()) {
            n.V(-1647865062, changed, -1, "com.velvetia.android.navigation.MainScaffold.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScaffold.kt:416)")
        }
        val text = label
        val center = j.g(j.b.a())
        // textStyle is assigned once in each branch, so it can stay a val even though the two
        // style getters are called under different group keys.
        val textStyle: h0
        if (selected) {
            composer.y(-824435612)
            textStyle = ODKTextStyleBody3.getBold(composer, 0x6)
            composer.P()
        } else {
            composer.y(-824435583)
            textStyle = ODKTextStyleBody3.getRegular(composer, 0x6)
            composer.P()
        }
        // center fills the tenth argument and textStyle the style slot; the other arguments stay
        // at their defaults.
        c2.b(
            text,
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            center,
            0L,
            0,
            false,
            0,
            0,
            null,
            textStyle,
            composer,
            0x0,
            0x0,
            65022
        )
        // This n.U call runs under the same n.K() check as the n.V call at the start.
        if (n.K()) {
            n.U()
        }
    }
}
