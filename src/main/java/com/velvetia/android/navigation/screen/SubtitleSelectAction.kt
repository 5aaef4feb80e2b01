/*
 * Applies a subtitle choice: the view model switches subtitles, then the state is replaced with
 * the chosen language.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import com.velvetia.android.model.EPGSubtitleModel
import com.velvetia.android.viewmodel.ExoPlayerViewModel

class SubtitleSelectAction(
    private val viewModel: ExoPlayerViewModel,
    private val subtitles: List<EPGSubtitleModel>,
    private val subtitleState: MutableState<CurrentSubtitle>
) : (EPGSubtitleModel) -> Unit {
    override fun invoke(subtitle: EPGSubtitleModel) {
        viewModel.selectEpgSubtitle(subtitle)
        // Assigning a new CurrentSubtitle with the same list but the new language changes the
        // state value, so readers of subtitleState see the update.
        subtitleState.value = (
            CurrentSubtitle(
                selectedLanguage = subtitle.language,
                subtitles = subtitles
            )
        )
    }
}
