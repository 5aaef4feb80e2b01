/*
 * One TV guide category, whose id may be null, unlike slug and title.
 */
package com.melleto.networkservice.response

data class TvGuideCategory(
    val id: Int?,
    val slug: String,
    val title: String
)
