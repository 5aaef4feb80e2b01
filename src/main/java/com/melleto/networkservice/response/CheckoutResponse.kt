/*
 * Carries a checkout result on top of the shared base response fields.
 */
package com.melleto.networkservice.response

data class CheckoutResponse(val result: CheckoutResult) : BaseResponse()
