/*
 * Kinds of navigation entry, each read by Gson from its lowercase JSON string.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class NavigationItemType {
    @SerializedName("category")
    CATEGORY,

    @SerializedName("genre")
    GENRE,

    @SerializedName("link")
    LINK
}
