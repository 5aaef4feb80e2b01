/*
 * Collects ad-targeting key-value pairs through a fluent builder: each setter writes one key into
 * a private map and returns the same builder, so calls can chain. build() then adds the shared
 * keys taken from UserPreferences before it wraps the map. A null string is skipped, so its key
 * stays absent, while a repeated setter call overwrites the earlier value.
 */
package com.velvetia.android.advertisement

import com.velvetia.android.UserPreferences

class AdCustomParams private constructor(val customParamsMap: HashMap<String, String>) {
    class Builder {
        private val customParams = hashMapOf<String, String>()

        fun category(category: String?): Builder {
            category?.let {
                customParams["category"] = it
            }
            return this
        }

        fun program(program: String?): Builder {
            program?.let { customParams["program"] = it }
            return this
        }

        fun episode(episode: String?): Builder {
            episode?.let {
                customParams["episode"] = it
            }
            return this
        }

        fun partner(partner: String?): Builder {
            partner?.let {
                customParams["partner"] = it
            }
            return this
        }

        fun fullscreen(fullscreen: Int): Builder {
            customParams["fullscreen"] = fullscreen.toString()
            return this
        }

        fun build(): AdCustomParams {
            addBasicParams()
            // The builder's own map is handed over, not copied, so later setter or build() calls
            // on this builder also change the returned object's map.
            return AdCustomParams(customParams)
        }

        private fun addBasicParams() {
            customParams["platform"] = "odk_android"
            customParams["lang"] = UserPreferences.languageStr
            val memberShip = UserPreferences.playLevelStr

            customParams["membership"] =
                if (memberShip.isNullOrEmpty()) "guest" else memberShip
            customParams["plan"] = extractPlan()
            // Only staging build types target the staging ad domain
            if ("release".startsWith("staging")) {
                customParams["domain"] =
                    "stage.videoservice.example"
            }
        }

        private fun extractPlan(): String {
            // Unknown or null subscription codes fall through to "free", the same as "ODK-FREE",
            // so the plan key is always present.
            return when (UserPreferences.paidSubscription) {
                "ODK-FREE" -> "free"
                "ODK-PLUS-1-MONTH" -> "plus_monthly"
                "ODK-PLUS-1-YEAR" -> "plus_annual"
                "ODK-PREMIUM-1-MONTH" -> "premium_monthly"
                "ODK-PREMIUM-1-YEAR" -> "premium_annual"
                "ODK-SPECIAL" -> "admin_coupon"
                else -> "free"
            }
        }
    }
}
