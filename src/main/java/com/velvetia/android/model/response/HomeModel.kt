/*
 * Holds a status result, error code and message, and a list of HomeDataModel sections.
 */
package com.velvetia.android.model.response

data class HomeModel(
    val result: String,
    val errorCode: String,
    val errorMessage: String,
    val data: List<HomeDataModel>
)
