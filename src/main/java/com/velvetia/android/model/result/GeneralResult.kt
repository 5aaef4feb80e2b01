/*
 * Immutable success flag paired with an optional error message that defaults to null.
 */
package com.velvetia.android.model.result

data class GeneralResult (
        val isSuccessful: Boolean,
        val errorMessage: String? = null
)
