/*
 * Wraps registration errors keyed by field name.
 */
package com.velvetia.android.model.response

import java.util.HashMap
import java.util.Locale

data class RegistrationErrorModel(
        val errors: HashMap<String, String>?
) {

    enum class ErrorType {
        EMAIL, PASSWORD;

        override fun toString(): String {
            // Lowercases enum names, so EMAIL gives "email"; Locale.US keeps this independent of
            // device locale.
            return super.toString().lowercase(Locale.US)
        }
    }

    fun isEmpty() : Boolean {
       // A null map and an empty map both count as no errors.
       return this.errors == null || this.errors.size == 0
    }
}
