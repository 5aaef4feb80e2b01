/*
 * Holds a response's result, error code and error message, each nullable.
 */
package com.velvetia.android.model.response

data class ResponseModel(
    val result: String?,
    val errorCode: String?,
    val errorMessage: String?
) {
    fun isEmpty(): Boolean {
        // True only when every field is null or empty; any non-empty field gives false.
        return (result == null || result.isEmpty()) &&
            (errorCode == null || errorCode.isEmpty()) &&
            (errorMessage == null || errorMessage.isEmpty())
    }

}
