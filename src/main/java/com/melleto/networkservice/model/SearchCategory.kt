/*
 * Describes a category attached to a search result, mapped by Gson; parent holds an id and
 * parentDisplay an embedded CategoryItem, both nullable.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class SearchCategory(
    val id: Int,
    @SerializedName("service_name")
    val serviceName: String,
    val slug: String,
    val title: String,
    @SerializedName("is_root")
    val isRoot: Boolean,
    val parent: Int?,
    @SerializedName("parent_display")
    val parentDisplay: CategoryItem?
)
