/*
 * Lists the supported ad networks, each with a string id and a retry limit, and maps an id back to
 * its entry.
 */
package com.velvetia.android.advertisement.mediation

enum class SupportedAds (val id: String, val maxTryCount: Int) {

    GOOGLE_IMA("google", 6),
    PUBLICA("publica", 6),
    RUBICON("rubicon", 6),
    AOL("aol", 6),
    FYBER("fyber", 6);

    companion object {
        /**
         * Linear scan over all entries, so "fyber" gives FYBER and an unknown id returns null.
         */
        fun getValueFromId(id: String): SupportedAds? {
            for (value in values()) {
                if (value.id == id) {
                    return value
                }
            }

            return null
        }
    }

}
