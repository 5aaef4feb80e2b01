/*
 * Sign-in body whose string fields may be null, while keep has no default and must be passed.
 */
package com.melleto.networkservice.request

data class SignInRequest(
    val email: String? = null,
    val password: String? = null,
    val phone: String? = null,
    val verification: String? = null,
    val keep: Boolean
)
