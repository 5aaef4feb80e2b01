/*
 * Lists twenty-one tiers, each carrying the same wire string twice: once in the annotation Gson
 * uses, once as tierId.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes these constants through their SerializedName values, not the constant
 * names, while tierId repeats the same string so code can read it without Gson; the two must stay
 * equal whenever a tier is added or changed.
 */
enum class PPVTier(val tierId: String) {
    /**
     * A JSON tier string that matches none of these annotations deserializes to null instead of
     * throwing, so PPV.tier can be null even when the key is present.
     */
    @SerializedName("com.velvetia.ppv.tier01")
    TIER01("com.velvetia.ppv.tier01"),
    @SerializedName("com.velvetia.ppv.tier02")
    TIER02("com.velvetia.ppv.tier02"),
    @SerializedName("com.velvetia.ppv.tier03")
    TIER03("com.velvetia.ppv.tier03"),
    @SerializedName("com.velvetia.ppv.tier04")
    TIER04("com.velvetia.ppv.tier04"),
    @SerializedName("com.velvetia.ppv.tier05")
    TIER05("com.velvetia.ppv.tier05"),
    @SerializedName("com.velvetia.ppv.tier06")
    TIER06("com.velvetia.ppv.tier06"),
    @SerializedName("com.velvetia.ppv.tier07")
    TIER07("com.velvetia.ppv.tier07"),
    @SerializedName("com.velvetia.ppv.tier08")
    TIER08("com.velvetia.ppv.tier08"),
    @SerializedName("com.velvetia.ppv.tier09")
    TIER09("com.velvetia.ppv.tier09"),
    @SerializedName("com.velvetia.ppv.tier10")
    TIER10("com.velvetia.ppv.tier10"),
    @SerializedName("com.velvetia.ppv.tier11")
    TIER11("com.velvetia.ppv.tier11"),
    @SerializedName("com.velvetia.ppv.tier12")
    TIER12("com.velvetia.ppv.tier12"),
    @SerializedName("com.velvetia.ppv.tier13")
    TIER13("com.velvetia.ppv.tier13"),
    @SerializedName("com.velvetia.ppv.tier14")
    TIER14("com.velvetia.ppv.tier14"),
    @SerializedName("com.velvetia.ppv.tier15")
    TIER15("com.velvetia.ppv.tier15"),
    @SerializedName("com.velvetia.ppv.tier16")
    TIER16("com.velvetia.ppv.tier16"),
    @SerializedName("com.velvetia.ppv.tier17")
    TIER17("com.velvetia.ppv.tier17"),
    @SerializedName("com.velvetia.ppv.tier18")
    TIER18("com.velvetia.ppv.tier18"),
    @SerializedName("com.velvetia.ppv.tier19")
    TIER19("com.velvetia.ppv.tier19"),
    @SerializedName("com.velvetia.ppv.tier20")
    TIER20("com.velvetia.ppv.tier20"),
    @SerializedName("com.velvetia.ppv.tier21")
    TIER21("com.velvetia.ppv.tier21")
}
