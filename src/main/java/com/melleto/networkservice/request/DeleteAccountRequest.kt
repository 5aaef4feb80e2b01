/*
 * Account deletion body whose password defaults to null, which Gson omits.
 */
package com.melleto.networkservice.request

data class DeleteAccountRequest(
    val password: String? = null,
)
