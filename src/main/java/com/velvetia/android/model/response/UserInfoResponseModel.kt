/*
 * Wraps a user lookup response: status, error code, message and the user itself.
 */
package com.velvetia.android.model.response

data class UserInfoResponseModel(
    val result: String,
    val errorCode: String,
    val errorMessage: String,
    val user: UserModel
)
