/*
 * Envelope holding one RewardsUse as result, on top of the BaseResponse fields.
 */
package com.melleto.networkservice.response

data class RewardsUseResponse(
    val result: RewardsUse
) : BaseResponse()
