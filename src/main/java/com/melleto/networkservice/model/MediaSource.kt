/*
 * A media URL with its Type and optional preset, Parcelable via @Parcelize.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MediaSource(
    val type: Type,
    val url: String,
    val preset: String? = null,
) : Parcelable
