/*
 * Bundles one search response: status text, language fields and four separate lists of hits.
 */
package com.velvetia.android.model.response

/**
 * Equality compares each list element by element, in order.
 */
data class SearchModel(
        val result: String,
        val errorCode: String,
        val errorMessage: String,
        val lang: Int,
        val langCode: String,
        val programs: List<SearchDetailsModel>,
        val movies: List<SearchDetailsModel>,
        val episodes: List<SearchDetailsModel>,
        val hotClips: List<SearchDetailsModel>
)
