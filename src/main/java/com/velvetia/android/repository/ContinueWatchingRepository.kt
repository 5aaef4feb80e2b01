/*
 * Sends a continue-watching progress update and only logs the outcome. Successful responses are
 * logged at debug level. Failed responses and any Throwable from the request are reported through
 * Logger.error with the context.
 */
package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.request.ContinueWatching
import com.velvetia.android.util.Logger

class ContinueWatchingRepository(context: Context) : ApiRepository(context) {

    private val tag = ContinueWatchingRepository::class.java.simpleName

    suspend fun updateContinueWatching(model: ContinueWatching) {
        try {
            // The Response is the receiver of with, so isSuccessful, message() and code() refer to
            // it. The error report carries the HTTP status text and code, for example "404".
            with(createContinueWatchingApiService().updateContinueWatching(model)) {
                if (isSuccessful) {
                    Logger.debug(logTag = tag, message = "ContinueWatching Update successful")
                } else {
                    val message = "[Continue Watching] Update error $this"
                    Logger.error(logTag = tag, message = message, throwable = Throwable(message = message),
                            report = Logger.buildReport(
                                    message = message(),
                                    internalErrorMessage = message,
                                    code = code().toString(),
                            ),
                            context = context)
                }
            }
        } catch (t: Throwable) {
            // Catching Throwable also swallows coroutine cancellation, which is logged as an
            // update error.
            val message = "[Continue Watching] Continue Watching Update Error with Exception $t"
            Logger.error(logTag = tag, message = message, throwable = Throwable(message = message),
                    report = Logger.buildReport(
                            internalErrorMessage = message
                    ),
                    context = context)
        }
    }
}
