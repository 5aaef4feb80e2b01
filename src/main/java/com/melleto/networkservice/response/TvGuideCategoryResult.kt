/*
 * Pairs the TV guide category list with a list of date strings.
 */
package com.melleto.networkservice.response

data class TvGuideCategoryResult(
    val categories: List<TvGuideCategory>,
    val date: List<String>
)
