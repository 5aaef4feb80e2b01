/*
 * Collects ad targeting key-value pairs through a fluent builder and hands them out as a map. Each
 * with-method writes one key and returns the same builder; a null category or program writes no
 * key at all. build adds the domain and stage keys last, from the staging build flag, so every
 * built instance carries them.
 */
package com.velvetia.android.component.banner_ad

import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.BuildConfig

class AdParams(private val params: HashMap<String, String>) {
    /**
     * Returns the builder's own map, since build passes that same HashMap reference into the
     * constructor.
     */
    fun get() = params

    class Builder {
        private val params: HashMap<String, String> = HashMap()

        /**
         * A staging build sets both keys to the staging values; any other build uses www for both.
         */
        private fun putDomainAndStage() =
            BuildConfig.IS_STAGING.let { isStaging ->
                params["domain"] = "${if (isStaging) "stage" else "www"}.tvportal.example"
                params["stage"] = if (isStaging) "staging" else "www"
            }

        fun withAppVersion(appVersion: String): Builder = apply { this.params["app_version"] = appVersion }
        fun withCategory(category: String?): Builder = apply { category?.let { this.params["category"] = it } }
        fun withLanguage(language: String): Builder = apply { this.params["lang"] = language }
        fun withMembership(userProfile: UserProfile): Builder = apply {
            this.params["membership"] = userProfile.subscriptionType.value
        }
        fun withProgram(program: String?): Builder = apply {
            program?.let { this.params["program"] = it }
        }
        fun build(): AdParams {
            putDomainAndStage()
            return AdParams(
                params = params
            )
        }
    }
}
