/*
 * Parcelable wrapper holding an optional Kcp record, null by default.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class External(val kcp: Kcp? = null) : Parcelable
