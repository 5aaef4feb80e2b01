/*
 * Gson-mapped filter choices, where each list holds the CategoryFilterOptionItem entries for one
 * filter dimension.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

data class FilterOptions(
    val sort: List<CategoryFilterOptionItem>,
    val status: List<CategoryFilterOptionItem>,
    val subtitles: List<CategoryFilterOptionItem>,
    val genres: List<CategoryFilterOptionItem>,
    @SerializedName("sub_categories")
    val subCategories: List<CategoryFilterOptionItem>,
    @SerializedName("providers")
    val providers: List<CategoryFilterOptionItem>
)
