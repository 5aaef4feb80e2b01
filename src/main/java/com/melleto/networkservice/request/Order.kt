/*
 * Sort orders for listing requests, each holding its wire string in two places.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

enum class Order(val value: String) {
    @SerializedName("recent-updated")
    RECENT_UPDATED("recent-updated"),
    @SerializedName("popular")
    POPULAR("popular"),
    @SerializedName("popular-yesterday")
    POPULAR_YESTERDAY("popular-yesterday"),
    @SerializedName("popular-weekly")
    POPULAR_WEEKLY("popular-weekly"),
    @SerializedName("popular-monthly")
    POPULAR_MONTHLY("popular-monthly"),
    @SerializedName("popular-90days")
    POPULAR_90_DAYS("popular-90days"),
}
