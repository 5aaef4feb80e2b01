/*
 * Pairs result and error strings with a SortModel and a ProgramItemModel list.
 */
package com.velvetia.android.model.response

data class CategoryDetailModel (
    val result: String,
    val errorCode: String,
    val errorMessage: String,
    val enabledSort: SortModel,
    val data: List<ProgramItemModel>
)
