/*
 * Groups a curation's contents under its id, slug and service name, parsed from JSON.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Curation(
    val id: Int,
    val slug: String,
    @SerializedName("service_name")
    val serviceName: String,
    val contents: List<CurationContent>,
)
