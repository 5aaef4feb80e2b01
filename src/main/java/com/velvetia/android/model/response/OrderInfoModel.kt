/*
 * Holds a status result, error code and message; order_id and transaction_id may be null.
 */
package com.velvetia.android.model.response

data class OrderInfoModel(
    val result: String,
    val errorCode: String,
    val errorMessage: String,
    val order_id: String?,
    val transaction_id: String?,
)
