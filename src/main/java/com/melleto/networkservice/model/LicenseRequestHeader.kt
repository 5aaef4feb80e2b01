/*
 * One optional name-value header pair; @Parcelize generates its Parcelable implementation.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LicenseRequestHeader(val name: String? = null, val value: String? = null) : Parcelable
