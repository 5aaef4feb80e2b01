package com.melleto.networkservice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One optional badge per thumbnail corner.
 */
@Parcelize
data class Badges(
    @SerializedName("top_left") val topLeft: Badge? = null,
    @SerializedName("top_right") val topRight: Badge? = null,
    @SerializedName("bottom_left") val bottomLeft: Badge? = null,
    @SerializedName("bottom_right") val bottomRight: Badge? = null
) : Parcelable
