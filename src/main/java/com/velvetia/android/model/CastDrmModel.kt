/*
 * Describes Widevine DRM settings for casting, nested from CastDrmModel to WideVine to Extra: a
 * key server address plus user, session and merchant strings. Through the SerializedName
 * annotation, Gson maps the JSON key url to keyServerUrl, while the other fields use their own
 * names. Each level defines value equality over its fields. The outer equals delegates to
 * WideVine, which delegates to Extra, so two models are equal only when every string at every
 * level matches.
 */
package com.velvetia.android.model

import com.google.gson.annotations.SerializedName

class CastDrmModel(
    val widevine: WideVine
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CastDrmModel) return false

        if (widevine != other.widevine) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is just the WideVine hash, which stays consistent with equals comparing only
        // that one field.
        return widevine.hashCode()
    }

    override fun toString(): String {
        return "CastDrmModel(widevine=$widevine)"
    }

    class WideVine(
        @SerializedName("url")
        val keyServerUrl: String,
        val extra: Extra
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WideVine) return false

            if (keyServerUrl != other.keyServerUrl) return false
            if (extra != other.extra) return false

            return true
        }

        override fun hashCode(): Int {
            var result = keyServerUrl.hashCode()
            result = 31 * result + extra.hashCode()
            return result
        }

        override fun toString(): String {
            return "WideVine(keyServerUrl=$keyServerUrl, extra=$extra)"
        }

    }

    class Extra(
        val userId: String,
        val sessionId: String,
        val merchant: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Extra) return false

            if (userId != other.userId) return false
            if (sessionId != other.sessionId) return false
            if (merchant != other.merchant) return false

            return true
        }

        override fun hashCode(): Int {
            var result = userId.hashCode()
            result = 31 * result + sessionId.hashCode()
            result = 31 * result + merchant.hashCode()
            return result
        }

        override fun toString(): String {
            return "Extra(userId=$userId, sessionId=$sessionId, merchant=$merchant)"
        }


    }
}
