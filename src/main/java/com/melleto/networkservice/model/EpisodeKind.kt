/*
 * Gson maps each lowercase JSON string to a kind; value repeats that string, but Episode parcels
 * the constant name.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class EpisodeKind(val value: String) {
    @SerializedName("series")
    SERIES("series"),
    @SerializedName("main")
    MAIN("main"),
    @SerializedName("trailer")
    TRAILER("trailer"),
    @SerializedName("additional")
    ADDITIONAL("additional"),
    @SerializedName("clip")
    CLIP("clip"),
}
