/*
 * Gson model of one page of reward categories returned by the service.
 */
package com.melleto.networkservice.response

import com.google.gson.annotations.SerializedName

/**
 * Besides the results it carries the total count, the page size, and next and previous pages as
 * both links and page numbers, all four nullable.
 */
data class RewardsCategoryList(
    val count: Int,
    val next: String?,
    val previous: String?,
    @SerializedName("page_next")
    val pageNext: Int?,
    @SerializedName("page_previous")
    val pagePrevious: Int?,
    @SerializedName("page_size")
    val pageSize: Int,
    val results: List<RewardsCategory>,
)
