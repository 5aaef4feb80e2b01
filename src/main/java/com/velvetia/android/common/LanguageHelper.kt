/*
 * Builds contexts whose resources use Korean or US English according to the language code in
 * UserPreferences, and sets the JVM default locale each time it does so.
 */
package com.velvetia.android.common

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.velvetia.android.UserPreferences
import java.util.Locale

object LanguageHelper {
    fun setupLanguage(context: Context) {
        // The returned context is discarded, so only the in-place legacy update and the
        // default-locale change last.
        updateResourcesLocale(context)
    }

    fun getLanguageAppliedContext(context: Context?) = updateResourcesLocale(context)

    private fun getLocale(): Locale {
        // Code 0 gives Locale.KOREA, reduced to plain "ko"; any other code gives "en" from
        // Locale.US.
        val locale = if (UserPreferences.getLanguageCode() == 0) Locale.KOREA else Locale.US
        val localeDefault = Locale(locale.language)
        Locale.setDefault(localeDefault)
        return localeDefault
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(context: Context?) =
        if (context != null) {
                // Above API 24, a copied configuration yields a new context and the original is
                // left untouched; otherwise the legacy path changes the given context's resources
                // in place and returns that same context.
                if (Build.VERSION.SDK_INT > 24) {
                    val configuration = Configuration(context.resources.configuration)
                    configuration.setLocale(getLocale())
                    context.createConfigurationContext(configuration)
                } else {
                    updateResourcesLocaleLegacy(context)
                }
        } else null

    @Suppress("deprecation")
    private fun updateResourcesLocaleLegacy(context: Context): Context? {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = getLocale()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }
}
