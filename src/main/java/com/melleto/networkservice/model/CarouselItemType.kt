/*
 * Lists the kinds of carousel item, which Gson reads from the lowercase, hyphenated names in each
 * @SerializedName.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class CarouselItemType {
    @SerializedName("program")
    PROGRAM,

    @SerializedName("episode")
    EPISODE,

    @SerializedName("continue-watching")
    CONTINUE_WATCHING,

    @SerializedName("channel")
    CHANNEL,
}
