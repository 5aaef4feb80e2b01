/*
 * Gson fills serviceName from the JSON service_name key; other fields match by name.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class CategoryItem(
    val id: Int,
    @SerializedName("service_name")
    val serviceName: String,
    val slug: String,
    val title: String,

    )
