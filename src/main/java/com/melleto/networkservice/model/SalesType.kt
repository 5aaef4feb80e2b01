/*
 * Sales tiers, each carrying its wire string in value.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class SalesType(val value: String) {
    GUEST("GUEST"),
    NO_ADS("NO_ADS"),
    FREE("FREE"),
    PPV("PPV"),
    PLUS("PLUS"),
    PREMIUM("PREMIUM"),
    VIP("VIP"),

    @SerializedName("VIP+")
    VIP_PLUS("VIP+"),
}
