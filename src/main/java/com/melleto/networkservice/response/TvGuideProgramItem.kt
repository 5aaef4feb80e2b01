/*
 * Describes one program in a TV guide row, with optional images and an optional TvGuideEpisode.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.ProgramImage

data class TvGuideProgramItem(
  val id: Int,
  val slug: String,
  val title: String,
  val images: ProgramImage? = null,
  val episode: TvGuideEpisode? = null
)
