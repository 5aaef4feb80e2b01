/*
 * Sign-up body; all four fields default to null, so callers pass only what they use.
 */
package com.melleto.networkservice.request

data class SignUpRequest(
    val email: String? = null,
    val password: String? = null,
    val phone: String? = null,
    val verification: String? = null,
)
