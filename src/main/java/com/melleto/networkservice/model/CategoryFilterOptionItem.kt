/*
 * Holds a filter option's slug and title, both defaulting to empty strings.
 */
package com.melleto.networkservice.model

data class CategoryFilterOptionItem(
    val slug: String = "",

    val title: String = "",
)
