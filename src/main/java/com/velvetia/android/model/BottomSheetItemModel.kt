/*
 * Holds one selectable bottom-sheet entry with a title, slug and mutable selection flag, compared
 * by value over all three.
 */
package com.velvetia.android.model

class BottomSheetItemModel(
    val title: String,
    val slug: String,
    var isSelected: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BottomSheetItemModel) return false

        if (title != other.title) return false
        if (slug != other.slug) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + slug.hashCode()
        // Because isSelected is a var and feeds the hash, flipping it changes hashCode, so an item
        // used as a HashMap key or in a HashSet can no longer be found there.
        result = 31 * result + (if (isSelected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "BottomSheetItemModel(title=$title, slug=$slug, isSelected=$isSelected)"
    }


}
