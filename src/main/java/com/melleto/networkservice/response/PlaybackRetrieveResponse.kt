/*
 * Playback reply with defaulted envelope fields; result is nullable, so callers must handle a
 * missing Video.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Debug
import com.melleto.networkservice.model.Video

data class PlaybackRetrieveResponse(
    var code : String = "",
    var title : String = "",
    val debug : Debug = Debug(),
    var messages : Map<String,Any> = emptyMap(),
    val result: Video?

) {

}
