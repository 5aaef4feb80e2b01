/*
 * Plain genre record holding a string id, a slug and a title.
 */
package com.melleto.networkservice.model

data class Genre(
    val id: String,
    val slug: String,
    val title: String
)
