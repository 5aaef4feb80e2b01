/*
 * Request body holding only the email address for a password reset.
 */
package com.melleto.networkservice.request

data class ResetPasswordEmailRequest(val email: String)
