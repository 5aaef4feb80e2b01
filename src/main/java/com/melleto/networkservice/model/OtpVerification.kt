/*
 * Wraps one verification string, which Gson matches by field name.
 */
package com.melleto.networkservice.model

data class OtpVerification(
    val verification: String
)
