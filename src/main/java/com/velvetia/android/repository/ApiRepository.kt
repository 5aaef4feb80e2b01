/*
 * Builds network API clients for the app's repositories, giving each an HTTP logging interceptor
 * at BODY level that masks the Authorization header and sends its lines to a debug logger.
 * Subclasses call these factory methods once per request, so the tokens and language read from
 * UserPreferences are the values held at that moment.
 */
package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.ConcurrentWatchLimitEvent
import com.melleto.networkservice.ContinueWatchingEvent
import com.melleto.networkservice.NetworkServiceGenerator
import com.melleto.networkservice.PlayerEvent
import com.velvetia.android.util.Logger
import com.velvetia.android.UserPreferences
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.converter.gson.GsonConverterFactory

open class ApiRepository(val context: Context) {

    private val logTag = "ODKHttpLog"

    private fun logHttpMessage(message: String) {
        Logger.debug(logTag = logTag, message = message)
    }

    private fun logConcurrentWatchLimit(message: String) {
        Logger.debug(logTag = "Concurrent Watch Limit", message = message)
    }

    private fun logContinueWatching(message: String) {
        Logger.debug(logTag = "ContinueWatching", message = message)
    }

    /**
     * Shares the HTTP log tag, so player-event traffic shows up together with general API logging,
     * while the concurrent-watch-limit and continue-watching services each get their own tag.
     */
    private fun logPlayerEvent(message: String) {
        Logger.debug(logTag = logTag, message = message)
    }

    /**
     * Defaults are the Gson converter, logging off and the user token included. For example,
     * createApiService(isRequiredUserToken = false) still passes the profile token and language
     * but sends an empty string in place of the stored user token.
     */
    fun createApiService(converterFactory: GsonConverterFactory = GsonConverterFactory.create(), logging: Boolean = false, isRequiredUserToken: Boolean = true) =
            NetworkServiceGenerator.getApiService(
                    context,
                    converterFactory,
                    // The interceptor is only attached when logging is requested
                    HttpLoggingInterceptor {
                        logHttpMessage(it)
                    }.apply {
                        level = HttpLoggingInterceptor.Level.BODY
                        // BODY level prints headers and bodies, so the Authorization value is
                        // masked in every logged line.
                        redactHeader("Authorization")
                    }.takeIf { logging },
                    if (isRequiredUserToken) UserPreferences.userToken else "",
                    UserPreferences.profileToken,
                    UserPreferences.userLanguage)

    /**
     * Unlike createApiService, the three event services have no logging switch and always log at
     * BODY level.
     */
    fun createConcurrentWatchLimitApiService() =
            ConcurrentWatchLimitEvent.getApiService(
                    httpLoggingInterceptor = HttpLoggingInterceptor {
                        logConcurrentWatchLimit(it)
                    }.apply {
                        level = HttpLoggingInterceptor.Level.BODY
                        redactHeader("Authorization")
                    }
            )

    /**
     * Only this event service gets the user token and language; the concurrent-watch-limit and
     * player-event services get just the interceptor.
     */
    fun createContinueWatchingApiService() =
            ContinueWatchingEvent.getApiService(
                    httpLoggingInterceptor = HttpLoggingInterceptor {
                        logContinueWatching(it)
                    }.apply {
                        level = HttpLoggingInterceptor.Level.BODY
                        redactHeader("Authorization")
                    },
                    userToken = UserPreferences.userToken,
                    userLanguage = UserPreferences.userLanguage
            )

    fun createPlayerEventApiService() =
            PlayerEvent.getApiService(
                    httpLoggingInterceptor = HttpLoggingInterceptor {
                        logPlayerEvent(it)
                    }.apply {
                        level = HttpLoggingInterceptor.Level.BODY
                        redactHeader("Authorization")
                    }
            )
}
