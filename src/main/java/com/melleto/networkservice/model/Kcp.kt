/*
 * Parcelable record that Gson fills from snake_case JSON keys such as user_id, asset_id and
 * episode_number.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

import com.google.gson.annotations.SerializedName

/**
 * userType is the only constructor argument without a default, so Kotlin callers must always pass
 * it, while the other fields default to null.
 */
@Parcelize
data class Kcp(
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("user_type")
    val userType: String,
    @SerializedName("asset_id")
    val assetId: String? = null,
    @SerializedName("service_type")
    val serviceType: String? = null,
    @SerializedName("vod_type")
    val vodType: String? = null,
    @SerializedName("episode_number")
    val episodeNumber: Int? = null
) : Parcelable
