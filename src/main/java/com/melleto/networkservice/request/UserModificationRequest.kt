/*
 * Update body whose email, phone and verification fields each default to null when omitted.
 */
package com.melleto.networkservice.request

data class UserModificationRequest(
    val email: String? = null,
    val phone: String? = null,
    val verification: String? = null
)
