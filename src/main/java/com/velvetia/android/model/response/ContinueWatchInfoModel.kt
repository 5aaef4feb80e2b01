/*
 * Holds one history entry whose position, duration and update time are all typed as strings.
 */
package com.velvetia.android.model.response

data class ContinueWatchInfoModel(
        val cat_id : String,
        val post_id : String,
        val last_watched_position : String,
        val duration_from_player : String,
        val last_play_updated : String
)
