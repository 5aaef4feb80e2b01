/*
 * Ad event kinds; Gson reads and writes each constant by its SerializedName string, not its name.
 */
package com.melleto.networkservice.request

import com.google.gson.annotations.SerializedName

enum class AdEventType {
    @SerializedName("adimpression")
    IMPRESSION,

    @SerializedName("adskipped")
    SKIPPED,

    @SerializedName("adcomplete")
    COMPLETE

}
