/*
 * Holds one category slot's title, type and list of filter options, the value
 * AvailableCategoryOptions stores in its first, second and third slots.
 */
package com.velvetia.android.model

import com.melleto.networkservice.model.CategoryFilterOptionItem
import com.velvetia.android.component.category.CategoryType

class CategoryOptionItem(
    val title: String,
    val type: CategoryType,
    val options: List<CategoryFilterOptionItem>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryOptionItem) return false

        if (title != other.title) return false
        if (type != other.type) return false
        // List equality is element by element and order-sensitive, so the same options in another
        // order make two items unequal.
        if (options != other.options) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + options.hashCode()
        return result
    }

    override fun toString(): String {
        return "CategoryOptionItem(title=$title, type=$type, options=$options)"
    }
}
