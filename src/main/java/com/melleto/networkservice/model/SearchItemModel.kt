/*
 * Collects search filter values as strings, each defaulting to empty so unset filters stay blank.
 */
package com.melleto.networkservice.model

data class SearchItemModel(
    val q: String = "",
    val category: String = "",
    val genre: String = "",
    val person: String = "",
    val produceCountry: String = "",
    val produceYear: String = "",
)
