/*
 * Envelope carrying one RewardsRedemption under result, on top of the shared BaseResponse fields.
 */
package com.melleto.networkservice.response

data class RewardsRedemptionResponse(
    val result: RewardsRedemption
) : BaseResponse()
