/*
 * Pairs a status string with the list of history entries.
 */
package com.velvetia.android.model.response

data class ContinueWatchResponseModel(
        val status : String,
        val history : List<ContinueWatchInfoModel>
)
