/*
 * Makes the language saved in user preferences the process-wide default locale. It also applies
 * that language to the given context's resource configuration, including layout direction. The
 * same context object is returned, not a new one.
 */
package com.velvetia.android.util

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.velvetia.android.UserPreferences
import java.util.Locale

object LocaleUtil {
    fun applyLocale(context: Context): Context {
        val language = UserPreferences.instance.userLanguage
        val locale = Locale(language)

        Locale.setDefault(locale)

        val localeList = LocaleList(locale)
        LocaleList.setDefault(localeList)

        return context.apply {
            val configuration: Configuration = resources.configuration

            configuration.setLayoutDirection(locale)

            configuration.setLocale(locale)
            configuration.setLocales(localeList)

            this.resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }
}
