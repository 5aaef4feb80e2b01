/*
 * Holds program metadata that Gson reads from snake_case JSON: episode total, producing countries,
 * cc languages, running time and a hide-episode-date flag.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class ProgramMeta(
    @SerializedName("episode_total") val episodeTotal: Int,
    @SerializedName("produce_countries") val produceCountries: List<String>? = null,
    @SerializedName("cc_languages") val ccLanguages: List<VideoCCLanguage>,
    @SerializedName("running_time") val runningTime: Int,
    @SerializedName("hide_ep_date") val hideEpDate: Boolean = false,
)
