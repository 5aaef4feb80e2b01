/*
 * Describes a category by id, slug and title; its filter options come from "filter_options" and
 * may be null.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Category(
    val id: String,
    val slug: String,
    val title: String,
    @SerializedName("filter_options") val filterOptions: FilterOptions? = null
)
