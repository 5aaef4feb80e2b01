/*
 * Open base for category items; every property is nullable and defaults to null.
 */
package com.velvetia.android.model

open class ListItemCategory(
    val id: String? = null,
    open val name: String? = null,
    val categoryIconURL: String? = null,
    val slug: String? = null
)
