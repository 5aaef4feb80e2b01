/*
 * Parcelable identity fields, each null by default, which Gson fills from the user_id, session_id
 * and merchant keys.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Base(
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    val merchant: String? = null
) : Parcelable
