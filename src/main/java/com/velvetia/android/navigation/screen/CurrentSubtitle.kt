/*
 * Holds an optional selected language alongside a list of subtitle models.
 */
package com.velvetia.android.navigation.screen

import com.velvetia.android.model.EPGSubtitleModel

data class CurrentSubtitle(
    val selectedLanguage: String?,
    val subtitles: List<EPGSubtitleModel>
)
