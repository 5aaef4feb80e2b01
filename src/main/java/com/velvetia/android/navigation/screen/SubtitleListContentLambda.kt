/*
 * Content slot for the subtitle bottom sheet, as a (Composer, Int) function. When not skipped, it
 * reads the current selection from subtitleState. It then renders SubtitleBottomSheet with the
 * captured list, a selection callback over the view model and that state, and the dismiss handler.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velvetia.android.component.epg.SubtitleBottomSheet
import com.velvetia.android.model.EPGSubtitleModel
import com.velvetia.android.viewmodel.ExoPlayerViewModel

class SubtitleListContentLambda(
    private val subtitles: List<EPGSubtitleModel>,
    private val onDismiss: () -> Unit,
    private val flags: Int,
    private val subtitleState: MutableState<CurrentSubtitle>,
    private val viewModel: ExoPlayerViewModel
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skipped only when the masked change bits equal 2 and the composer permits skipping, in
        // which case the previous output is kept.
        if ((changed and 0xB).let { it != 2 } || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1354943317,
                    changed,
                    -1,
                    "com.velvetia.android.navigation.screen.ChannelsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChannelsScreen.kt:405)"
                )
            }
            SubtitleBottomSheet(
                subtitles = subtitles,
                selectedLanguage = getSubtitleSelection(subtitleState).selectedLanguage,
                onSubtitleSelected = SubtitleSelectAction(viewModel, subtitles, subtitleState),
                onDismiss = onDismiss,
                composer = composer,
                changed = 8 or (7168 and (flags shr 6))
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
