/*
 * Extends BaseResponse with a result carrying the full details of one RewardsProgram.
 */
package com.melleto.networkservice.response

data class RewardsProgramResponse(
    val result: RewardsProgram
): BaseResponse()
