/*
 * Carries an error's title, message and code along with two flags, and can build the no-internet
 * error from string resources. hasDisplayableContent combines these values: ignoreError overrides
 * everything; otherwise any non-empty text or the restart flag makes the error displayable.
 * Equality and hashing cover all five properties.
 */
package com.velvetia.android.model

import android.content.Context
import com.melleto.networkservice.ErrorCode
import com.velvetia.android.R

class ErrorModel(
    val title: String = "",
    val message: String = "",
    val errorCode: String = "",
    val needToRestartApp: Boolean = false,
    val ignoreError: Boolean = false
) {

    /**
     * Example: ErrorModel() with all defaults gives false, ErrorModel(needToRestartApp = true)
     * gives true, and adding ignoreError = true makes it false again.
     */
    fun hasDisplayableContent(): Boolean =
        !ignoreError && (title.isNotEmpty() || message.isNotEmpty() || errorCode.isNotEmpty() || needToRestartApp)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorModel) return false

        if (title != other.title) return false
        if (message != other.message) return false
        if (errorCode != other.errorCode) return false
        if (needToRestartApp != other.needToRestartApp) return false
        if (ignoreError != other.ignoreError) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + (if (needToRestartApp) 1 else 0)
        result = 31 * result + (if (ignoreError) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ErrorModel(title=$title, message=$message, errorCode=$errorCode, needToRestartApp=$needToRestartApp, ignoreError=$ignoreError)"
    }

    companion object {

        internal fun createNoInternetError(context: Context, location: ErrorCode.Location): ErrorModel {
            val title = context.getString(R.string.common_mobile_no_internet_connection_title)
            val message = context.getString(R.string.common_mobile_no_internet_connection_msg)
            // Joins the location code and the no-internet type code with a dot, giving a code of
            // the form location.type; both flags keep their false defaults.
            val errorCode = "${location.code}.${ErrorCode.Type.NO_INTERNET_CONNECTION.code}"

            return ErrorModel(title, message, errorCode)
        }
    }
}
