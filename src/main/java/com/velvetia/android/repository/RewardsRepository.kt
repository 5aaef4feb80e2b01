/*
 * Forwards reward redemption, reward use, redemption lookup, category and program requests to a
 * service from createApiService() on each call, returning the response unchanged.
 */
package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.request.RewardsRedeemRequest

class RewardsRepository(context: Context) : ApiRepository(context) {
    suspend fun redeemRewards(request: RewardsRedeemRequest) = createApiService().redeemRewards(request)
    suspend fun fetchRedemption(id: String) = createApiService().requestRedemption(id)
    suspend fun fetchRewardsCategory() = createApiService().requestRewardsCategory()
    suspend fun fetchRewardsProgram(slug: String) = createApiService().requestRewardsProgram(slug)
    suspend fun useRewards(request: RewardsRedeemRequest) = createApiService().useRewards(request)
}
