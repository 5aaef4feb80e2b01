/*
 * Renders a single episode entry. invoke looks up the Episode at position p2 in episodes and, when
 * present, hands it to EpisodeItem along with the captured padding, enabled flag, expanded state
 * and four callbacks. The p4 flags are first completed from a check on p2, and the result can end
 * the call before anything is drawn. A trace pair keyed -721861979 surrounds the body only while
 * n.K() is true.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.lazy.grid.q
import androidx.compose.runtime.f1
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.paging.compose.a
import com.velvetia.android.component.program.EpisodeItem
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.Video

class EpisodeGridItemTwo(
    val episodes: a<Episode>,
    val model: ProgramModel,
    val padding: Float,
    val isEnabled: Boolean,
    val expanded: f1<Boolean>,
    val onVideoClick: (Video) -> Unit,
    val onEpisodeClick: () -> Unit,
    val onDetailClick: () -> Unit,
    val onOptionClick: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : Function4<q, Int, l?, Int, Unit> {
    override fun invoke(p1: q, p2: Int, p3: l?, p4: Int) {
        var dirty = p4
        // Bits 0x70 of p4, if clear, are set from p3.d(p2): 0x20 for true, 0x10 for false. For
        // example, p4 = 0 becomes 0x20 or 0x10.
        if ((dirty and 0x70) == 0) {
            dirty = dirty or if (p3!!.d(p2)) 0x20 else 0x10
        }
        // Mask 0x2d1 must equal 0x90: bits 0x80 and 0x10 set, bits 0x200, 0x40 and 0x1 clear, plus
        // p3.i() true. Then p3.I() runs and nothing is drawn.
        if ((dirty and 0x2d1) == 0x90 && p3!!.i()) {
            p3!!.I()
            return
        }
        if (n.K()) {
            n.V(
                -721861979,
                dirty,
                -0x1,
                "com.velvetia.android.navigation.screen.ProgramScreen.<anonymous>.<anonymous> (ProgramScreen.kt:745)",
            )
        }
        val episode = episodes.f(p2)
        // No Episode at p2 means no EpisodeItem call, though the trace is still closed below.
        if (episode != null) {
            // Absent meta or a null hideEpDate yield false.
            val episodeHideDate = model.meta?.hideEpDate ?: false
            // padding fills the first and third float slots and zero fills the others. All-zero
            // changed fields give a flag argument of 0x200.
            EpisodeItem(
                androidx.compose.foundation.layout.a0.m(
                    androidx.compose.foundation.layout.m0.h(androidx.compose.ui.h.Companion, 0.0f, 1, null),
                    padding,
                    0.0f,
                    padding,
                    0.0f,
                    10,
                    null
                ),
                isEnabled,
                episode,
                episodeHideDate,
                expanded,
                onVideoClick,
                onEpisodeClick,
                onDetailClick,
                onOptionClick,
                p3,
                // Forwards the captured change flags to the item's parameter slots.
                ((changed1 shr 9) and 0x380000) or (((changed shl 3) and 0x70) or 0x200 or ((changed1 shl 3) and 0xe000) or ((changed2 shl 12) and 0x70000)) or ((changed2 shl 21) and 0x1c00000) or ((changed2 shl 18) and 0xe000000),
                0,
            )
        }
        if (n.K()) {
            n.U()
        }
    }
}
