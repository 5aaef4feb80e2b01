/*
 * Carries an episode list; the generated data-class equality compares only results, not inherited
 * fields.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Episode

data class ProgramEpisodeListResponse(
    val results: List<Episode>
) : BaseListResponse()
