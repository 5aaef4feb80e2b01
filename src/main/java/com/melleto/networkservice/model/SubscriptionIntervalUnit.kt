/*
 * Maps the JSON billing interval strings month and year to constants, keeping each string in
 * value.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class SubscriptionIntervalUnit(val value: String) {
    @SerializedName("month") MONTH("month"),
    @SerializedName("year") YEAR("year")
}
