/*
 * Carries the single detail message returned by a sign-out request.
 */
package com.melleto.networkservice.model

data class SignOutResult(val detail: String)
