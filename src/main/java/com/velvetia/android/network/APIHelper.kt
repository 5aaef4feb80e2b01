/*
 * Wraps a Retrofit Rx observable so that unsuccessful HTTP responses become exceptions and
 * failures are retried on a timer. call subscribes on one scheduler and delivers on another. Each
 * non-2xx response is turned into a caller-supplied exception or a NetworkException built by
 * throwNetworkException. retryWhen then asks shouldStopRetrying, per error, whether to resubscribe
 * or give up. Error bodies are reduced to their JSON errorMessage field when one can be read.
 */
package com.velvetia.android.network

import com.google.gson.Gson
import com.velvetia.android.common.ODKLog
import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.network.exceptions.NetworkException
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

object APIHelper {

    const val DEFAULT_MAX_RETRY_COUNT = 3

    const val DEFAULT_RETRY_INTERVAL_MILLIS = 1000L

    /**
     * Defaults run the request on io, deliver on the main thread and time retry delays on the
     * single scheduler, so a failing call is tried up to four times, one second apart.
     */
    fun <T: Response<*>> call(
            observable: Observable<T>,
            subscribeOn: Scheduler = Schedulers.io(),
            observeOn:Scheduler = AndroidSchedulers.mainThread(),
            scheduler: Scheduler = Schedulers.single(),
            maxRetryCount: Int = DEFAULT_MAX_RETRY_COUNT,
            retryIntervalInMillis: Long = DEFAULT_RETRY_INTERVAL_MILLIS,
            customErrorToCatch: ((T) -> Exception?)? = null,
            haltIfThrownType: ((Throwable) -> Boolean)? = null): Observable<T> {
        return observable.subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .doOnNext { response ->
                    if (!response.isSuccessful) {
                        // A caller-supplied exception wins, but unless haltIfThrownType matches
                        // it, it is still retried like any other error; a null return falls
                        // through to the generic NetworkException path.
                        customErrorToCatch?.invoke(response)?.let {
                            throw it
                        }
                        throwNetworkException(response)
                    }
                }
                .retryWhen { errors ->
                    errors.zipWith(
                            Observable.range(0, maxRetryCount + 1),
                            BiFunction { t: Throwable, i: Int -> Pair(t, i) }
                    ).flatMap {
                        val throwable = it.first
                        // Example with maxRetryCount 3: errors are zipped with 0,1,2,3, so counts
                        // 0 to 2 schedule a retry and count 3 re-emits the error, giving four
                        // attempts in total.
                        val currentCount = it.second

                        if (shouldStopRetrying(haltIfThrownType, throwable, currentCount, maxRetryCount))
                            // Emitting an error ends retryWhen and passes the throwable
                            // downstream, while each timer emission resubscribes to the source
                            // observable.
                            Observable.error(throwable)
                        else Observable.timer(retryIntervalInMillis, TimeUnit.MILLISECONDS, scheduler)
                    }
                }
    }

    private fun shouldStopRetrying(
            haltIfThrownType: ((Throwable) -> Boolean)? = null,
            throwable: Throwable,
            currentCount: Int,
            maxRetryCount: Int): Boolean {
        // Only a NetworkException with code 400 counts here; other 4xx and 5xx codes stay
        // retryable until the limit.
        val isBadRequest = throwable is NetworkException && throwable.code == HttpURLConnection.HTTP_BAD_REQUEST

        // stop on a halting error, a bad request, or once the retry limit is reached
        if ((haltIfThrownType?.invoke(throwable) == true) || isBadRequest || currentCount >= maxRetryCount)
            return true

        return false
    }

    private fun throwNetworkException(response: Response<*>) {
        ODKLog.e(tag, "HTTP ERROR: " + response.code())
        val code = response.code()
        // string() consumes the body, and a missing body falls back to the text "Bad Request" as
        // the message source.
        val errorBody = response.errorBody()?.string() ?: "Bad Request"
        val errorMessage = parseBadRequestResponse(errorBody)

        // This exception is what retryWhen receives, so its code is what shouldStopRetrying
        // inspects.
        throw NetworkException(code, errorMessage)
    }

    /**
     * If the error body is a json format, it will check `errorMessage` field is available
     * and return if it is available, or original data instead.
     */
    private fun parseBadRequestResponse(originalData: String): String {
        var errorMessage = originalData

        try {
            val errorResponse = Gson().fromJson(errorMessage, ResponseModel::class.java)
            errorResponse.errorMessage?.let {
                errorMessage = it
            }
        } catch (e: Exception) {
            // Any parse failure is only logged, and the raw body text is returned unchanged.
            ODKLog.e(tag, "unknown error", e)
        }

        return errorMessage
    }
}
