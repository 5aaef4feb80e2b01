/*
 * Maps store product id strings from JSON to plan-and-period constants through Gson. A string
 * matching none of the six ids is read by Gson as null rather than failing.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * value duplicates the SerializedName string so the id can be passed on without going through
 * Gson.
 */
enum class SubscriptionProductId(val value: String) {
    @SerializedName("android.odk.subs.standard.monthly") STANDARD_MONTH("android.odk.subs.standard.monthly"),
    @SerializedName("android.odk.subs.standard.annual") STANDARD_YEAR("android.odk.subs.standard.annual"),
    @SerializedName("android.odk.subs.premium.monthly") PREMIUM_MONTH("android.odk.subs.premium.monthly"),
    @SerializedName("android.odk.subs.premium.annual") PREMIUM_YEAR("android.odk.subs.premium.annual"),
    @SerializedName("android.odk.subs.family.monthly") FAMILY_MONTH("android.odk.subs.family.monthly"),
    @SerializedName("android.odk.subs.family.annual") FAMILY_YEAR("android.odk.subs.family.annual")
}
