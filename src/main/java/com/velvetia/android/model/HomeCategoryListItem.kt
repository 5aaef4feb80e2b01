/*
 * Category item with a required non-null name; the inherited id, icon URL and slug stay null.
 */
package com.velvetia.android.model

data class HomeCategoryListItem(
    override val name: String
) : ListItemCategory()
