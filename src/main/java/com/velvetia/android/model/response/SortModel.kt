/*
 * Holds five non-null text values, one per sort option.
 */
package com.velvetia.android.model.response

data class SortModel(
        val popular: String,
        val recent: String,
        val alphabetical: String,
        val daily: String,
        val rating: String
)
