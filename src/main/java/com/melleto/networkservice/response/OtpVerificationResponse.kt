/*
 * Carries an OtpVerification under result, extending BaseResponse.
 */
package com.melleto.networkservice.response

import com.melleto.networkservice.model.OtpVerification

data class OtpVerificationResponse(
    val result: OtpVerification

): BaseResponse()
