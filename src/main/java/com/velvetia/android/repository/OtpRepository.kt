/*
 * Requests and verifies one-time codes. The phone number is sent as accountId in both requests,
 * and verification adds the code as otp. Both calls return the raw Retrofit Response without
 * checking it.
 */
package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.request.OtpRequest
import com.melleto.networkservice.request.OtpVerificationRequest
import com.melleto.networkservice.response.OtpRequestResponse
import com.melleto.networkservice.response.OtpVerificationResponse
import retrofit2.Response

class OtpRepository(context: Context) : ApiRepository(context) {
    suspend fun requestOtp(phoneNumber: String): Response<OtpRequestResponse> {
        return createApiService().requestOtp(OtpRequest(accountId = phoneNumber))
    }

    suspend fun verifyOtp(phoneNumber: String, otpCode: String): Response<OtpVerificationResponse> {
        return createApiService().verifyOtp(OtpVerificationRequest(accountId = phoneNumber, otp = otpCode))
    }
}
