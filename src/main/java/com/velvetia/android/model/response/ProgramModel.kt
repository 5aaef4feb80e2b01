/*
 * Holds a program response: status fields, paging values, program details and episode list.
 */
package com.velvetia.android.model.response

data class ProgramModel(
    val result: String,
    val errorCode: String,
    val errorMessage: String,
    val from: String,
    val size: String,
    val program: ProgramDetailModel,
    val data: List<EpisodeDetailModel>
)
