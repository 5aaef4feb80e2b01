/*
 * Holds one search result as Gson maps it from JSON, renaming snake_case keys; categories, images,
 * people and badges are nullable so results without them still map.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class Search(
    val id: Int,
    val slug: String,
    val uuid: String,
    @SerializedName("service_name")
    val serviceName: String,
    val title: String,
    @SerializedName("default_sales_type")
    val defaultSalesType: String,
    val categories: List<SearchCategory>?,
    val images: ProgramImage?,
    val people: List<PersonRole>?,
    val badges: Badges? = null
)
