/*
 * Lists the reasons playback can be blocked. Gson maps each annotated serialized name to its
 * constant, and fromString turns raw text into a constant, falling back to NONE.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

enum class BlockType(val value: String) {
    @SerializedName("ppv")
    PPV("ppv"),

    @SerializedName("concurrent-watching-limit")
    CONCURRENT_WATCH_LIMIT("concurrent-watching-limit"),

    @SerializedName("premium")
    PREMIUM("premium"),

    @SerializedName("region-block")
    REGION_BLOCK("region-block"),

    @SerializedName("anonymous-block")
    ANONYMOUS_BLOCK("anonymous-block"),

    NONE("");


    companion object {
        fun fromString(value: String): BlockType {
            // Matching ignores case and also accepts "concurrent-watch-limit", which no annotation
            // covers. For example, "PPV" gives PPV, while an unknown or empty string gives NONE.
            return when (value.lowercase()) {
                "ppv" -> PPV
                "concurrent-watch-limit", "concurrent-watching-limit" -> CONCURRENT_WATCH_LIMIT
                "premium" -> PREMIUM
                "region-block" -> REGION_BLOCK
                "anonymous-block" -> ANONYMOUS_BLOCK
                else -> NONE
            }
        }
    }
}
