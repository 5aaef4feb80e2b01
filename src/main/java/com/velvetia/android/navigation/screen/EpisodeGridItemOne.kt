/*
 * Renders a single episode entry. invoke takes a position p2 and fetches the Episode at that
 * position from episodes. If one exists, it passes that Episode to EpisodeItem together with the
 * captured padding, enabled flag, expanded state and four callbacks. Before that, the incoming p4
 * flags are widened by a check on p2, and that check may end the call without drawing. A trace
 * pair wraps the body only when n.K() returns true.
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

class EpisodeGridItemOne(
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
        // When bits 0x70 of p4 are clear, they are filled from p3.d(p2): 0x20 if it returns true,
        // 0x10 otherwise. For example, p4 = 0x80 becomes 0xA0 or 0x90.
        if ((dirty and 0x70) == 0) {
            dirty = dirty or if (p3!!.d(p2)) 0x20 else 0x10
        }
        // Skips only when bits 0x80 and 0x10 are set, bits 0x200, 0x40 and 0x1 are clear, and
        // p3.i() is true. So 0x90 can skip, 0xA0 never does.
        if ((dirty and 0x2d1) == 0x90 && p3!!.i()) {
            p3!!.I()
            return
        }
        if (n.K()) {
            n.V(
                -125908100,
                dirty,
                -0x1,
                "com.velvetia.android.navigation.screen.ProgramScreen.<anonymous>.<anonymous> (ProgramScreen.kt:727)",
            )
        }
        val episode = episodes.f(p2)
        // A null from episodes.f leaves this entry empty, but the trace closing below still runs.
        if (episode != null) {
            // A missing meta or a null hideEpDate both give false.
            val episodeHideDate = model.meta?.hideEpDate ?: false
            // padding goes in as the first and third float and zero as the other two. With all
            // three changed fields zero, the flag argument reduces to 0x200.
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
