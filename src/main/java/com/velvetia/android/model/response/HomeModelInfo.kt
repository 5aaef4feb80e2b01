/*
 * Pairs an untyped visibleList, which may mix element types, with CategoryInfo entries.
 */
package com.velvetia.android.model.response

import com.velvetia.android.model.CategoryInfo

data class HomeModelInfo(
    val visibleList: ArrayList<Any>,
    val contentCategoryList: ArrayList<CategoryInfo>
)
