/*
 * Parcelable authorization data holding an optional Widevine DrmPlatform, null by default.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Authorization(val widevine: DrmPlatform? = null) : Parcelable
