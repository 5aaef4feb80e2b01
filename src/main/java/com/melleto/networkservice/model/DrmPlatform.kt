/*
 * Holds DRM license settings read from JSON under Gson's serialized key names, and can be passed
 * between Android components as a Parcelable.
 */
package com.melleto.networkservice.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null, so the class has a no-argument constructor and keys missing
 * from the JSON stay null.
 */
@Parcelize
data class DrmPlatform(
    @SerializedName("key_server_url")
    val keyServerUrl: String? = null,
    @SerializedName("certificate_url")
    val certificateUrl: String? = null,
    @SerializedName("process_spc_url")
    val processSpcUrl: String? = null,
    @SerializedName("license_response_type")
    val licenseResponseType: String? = null,
    @SerializedName("license_request_headers")
    val licenseRequestHeaders: List<LicenseRequestHeader>? = null
): Parcelable
