/*
 * Lists release states; Gson reads and writes each constant by the same hyphenated string its
 * value property holds.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

enum class ReleaseStatus(val value: String) {
    @SerializedName("on-air")
    ON_AIR("on-air"),

    @SerializedName("coming-soon")
    COMING_SOON("coming-soon"),

    @SerializedName("completed")
    COMPLETED("completed"),

    @SerializedName("unknown")
    UNKNOWN("unknown")
}
