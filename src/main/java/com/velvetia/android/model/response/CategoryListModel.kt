/*
 * Carries result and error strings alongside the CategoryModel entries in data.
 */
package com.velvetia.android.model.response

data class CategoryListModel (
    val result: String,
    val errorCode: String,
    val errorMessage: String,
    val data: List<CategoryModel>
)
