/*
 * Billing interval units that Gson decodes from the lowercase strings month and year.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class IntervalUnit {
    @SerializedName("month")
    MONTH,

    @SerializedName("year")
    YEAR
}
