/*
 * Holds a status result, error code and message, and one EpisodeDetailModel.
 */
package com.velvetia.android.model.response

data class EpisodeModel(
    val result: String,
    val errorCode: String,
    val errorMessage: String,
    val episode: EpisodeDetailModel
)
