/*
 * Parcelable program summary that Parcelize lets Android components pass in bundles or intents.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProgramInfo(
    val id: Int,
    val slug: String,
    val title: String,
    val images: ProgramImage
): Parcelable
