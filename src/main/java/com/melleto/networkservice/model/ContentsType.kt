/*
 * Gson maps the lowercase strings "episode" and "program" to these two constants.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class ContentsType {
    @SerializedName("episode")
    EPISODE,
    @SerializedName("program")
    PROGRAM
}
