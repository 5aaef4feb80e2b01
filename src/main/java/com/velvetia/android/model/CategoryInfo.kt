/*
 * Carries a category id, name and integer type, all reassignable.
 */
package com.velvetia.android.model

data class CategoryInfo(var categoryId: String, var categoryName: String, var categoryType: Int)
