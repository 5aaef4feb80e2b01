/*
 * Top-level TV guide programs reply, holding a code, a title, a string-keyed messages map and the
 * category rows.
 */
package com.melleto.networkservice.response

data class TvGuideProgramsResponse(
    val code: String,
    val title: String,
    val messages: Map<String, String>,
    val result: List<TvGuidePrograms>
)
