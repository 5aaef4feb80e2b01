/*
 * Reply wrapper whose result carries the TV guide categories and dates.
 */
package com.melleto.networkservice.response

data class TvGuideCategoryResponse(
    val code: String,
    val title: String,
    val messages: Map<String, String>,
    val result: TvGuideCategoryResult
)
