/*
 * Parcelize generates the Parcelable implementation for the two nullable fields, Base and
 * Authorization.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Drm(
    val base: Base? = null,
    val authorization: Authorization? = null
) : Parcelable
