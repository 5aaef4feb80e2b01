/*
 * Holds one category as six immutable strings, the element type of CategoryListModel's data.
 */
package com.velvetia.android.model.response

data class CategoryModel (
    val icon: String,
    val iconWhite: String,
    val type: String,
    val id: String,
    val title: String,
    val slug: String
)
