/*
 * Carries a RegistrationStatus as result, on top of BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.RegistrationStatus

data class RegistrationStatusResponse(
    val result: RegistrationStatus
) : BaseResponse()
