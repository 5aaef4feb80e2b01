package com.velvetia.android.component.category

import com.melleto.networkservice.model.CategoryFilterOptionItem

/** The option chosen in one filter slot of a category page. */
data class SelectedOption(val type: CategoryType, val item: CategoryFilterOptionItem)

/** The options chosen in a category page's three filter slots; null while a slot has none. */
data class SelectedCategoryOptions(
    var firstSelected: SelectedOption?,
    var secondSelected: SelectedOption?,
    var thirdSelected: SelectedOption?
)
