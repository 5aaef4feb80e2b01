/*
 * Extends BaseResponse with a result holding one page of reward categories.
 */
package com.melleto.networkservice.response

data class RewardsCategoryResponse(
    val result: RewardsCategoryList,
): BaseResponse()
