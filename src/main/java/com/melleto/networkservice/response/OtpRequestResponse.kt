/*
 * Carries an Otp under result, extending BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.Otp

data class OtpRequestResponse(
    val result: Otp

): BaseResponse()
