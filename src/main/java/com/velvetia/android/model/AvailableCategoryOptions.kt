/*
 * Groups up to three category option slots and answers lookups by slot index, falling back to
 * empty or neutral values when a slot is null. Index 0 maps to first, 1 to second and any other
 * value, including negative or larger indices, to third, so no lookup throws for a bad index. The
 * isPlaceholder flag takes part in equality and hashing, but none of the lookup methods read it.
 */
package com.velvetia.android.model

import com.melleto.networkservice.model.CategoryFilterOptionItem
import com.velvetia.android.component.category.CategoryType

class AvailableCategoryOptions(
    val first: CategoryOptionItem? = null,
    val second: CategoryOptionItem? = null,
    val third: CategoryOptionItem? = null,
    val isPlaceholder: Boolean = false
) {
    @Suppress("MemberVisibilityCanBePrivate")
    fun getOptions(categoryIndex: Int): List<CategoryFilterOptionItem> = when (categoryIndex) {
        0 -> first
        1 -> second
        else -> third
    }?.options ?: listOf()

    /**
     * Reports only whether the slot object exists, so a present slot whose options list is empty
     * still gives true.
     */
    fun hasOption(categoryIndex: Int): Boolean = when (categoryIndex) {
        0 -> first != null
        1 -> second != null
        else -> third != null
    }

    @Suppress("unused")
    fun getOptionItem(categoryIndex: Int): CategoryFilterOptionItem {
        val options = getOptions(categoryIndex)
        // An empty list, from a null slot or a slot with no options, yields a default-constructed
        // CategoryFilterOptionItem instead of an index error.
        return if (options.isEmpty()) CategoryFilterOptionItem() else options[0]
    }

    /**
     * A null slot gives CategoryType.UNKNOWN here, just as getTitle gives an empty string.
     */
    fun getType(categoryIndex: Int): CategoryType = when (categoryIndex) {
        0 -> first
        1 -> second
        else -> third
    }?.type ?: CategoryType.UNKNOWN

    fun getTitle(categoryIndex: Int): String = when (categoryIndex) {
        0 -> first
        1 -> second
        else -> third
    }?.title ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AvailableCategoryOptions) return false

        if (first != other.first) return false
        if (second != other.second) return false
        if (third != other.third) return false
        if (isPlaceholder != other.isPlaceholder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        result = 31 * result + (third?.hashCode() ?: 0)
        result = 31 * result + (if (isPlaceholder) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AvailableCategoryOptions(first=$first, second=$second, third=$third, isPlaceholder=$isPlaceholder)"
    }
}
