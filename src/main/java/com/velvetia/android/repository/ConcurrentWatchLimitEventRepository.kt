/*
 * Posts a concurrent-watch-limit event and turns every outcome into a log entry rather than a
 * result. A successful response is logged at debug level. An unsuccessful response, or any
 * Throwable raised by the request, goes to Logger.error with a built report and the context.
 */
package com.velvetia.android.repository

import android.content.Context
import com.melleto.networkservice.request.ConcurrentWatchLimit
import com.velvetia.android.util.Logger

class ConcurrentWatchLimitEventRepository(context: Context) : ApiRepository(context) {

    private val tag = ConcurrentWatchLimitEventRepository::class.java.simpleName

    suspend fun postCwlEvent(model: ConcurrentWatchLimit) {
        try {
            Logger.debug(logTag = tag, message = "Post CWL event: user id[${model.userId}], profile id[${model.profileId}], episode slug[${model.episodeSlug}]")
            // Using with makes the Response the receiver, so isSuccessful, message() and code()
            // read from it and $this prints it. For example, a 409 response is reported with code
            // "409".
            with(createConcurrentWatchLimitApiService().postCWLEvent(model)) {
                if (isSuccessful) {
                    Logger.debug(logTag = tag, message = "CWL Event is successful")
                } else {
                    val message = "[CWL] Post CWL Event Error $this"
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
            // There is no response here, so the report carries only the internal message. Because
            // Throwable is caught, a coroutine cancellation during the request is also reported
            // here instead of rethrown.
            val message = "[CWL] Post CWL Event Error with Exception $t"
            Logger.error(logTag = tag, message = message, throwable = Throwable(message = message),
                    report = Logger.buildReport(
                            internalErrorMessage = message
                    ),
                    context = context)
        }
    }
}
