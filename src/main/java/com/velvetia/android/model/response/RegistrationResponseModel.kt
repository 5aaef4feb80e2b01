/*
 * Registration outcome: a success flag plus optional errors, defaulting to null.
 */
package com.velvetia.android.model.response

import java.util.HashMap

data class RegistrationResponseModel(
        val isSuccessful: Boolean,
        val errors: HashMap<String, String>? = null
)
