/*
 * Sends each bid request as a JSON POST over OkHttp and reports either a parsed ad response or an
 * error to a single callback. Construction adds a gzip interceptor to the supplied builder before
 * building the client. sendRequest checks the default headers, then enqueues the call through the
 * Firebase Performance wrapper. The asynchronous callback parses a successful body into a
 * NimbusResponse, or maps the failure to a numeric error code. initialize() registers this
 * instance as the shared RequestSender.
 */
package com.valtator.request

import android.util.Log
import com.valtator.NimbusError
import com.valtator.internal.Initializer
import com.valtator.internal.Logger
import com.valtator.openrtb.request.BidRequest
import com.valtator.openrtb.response.AdResponse
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * This default HttpRequestSender is used to deliver HTTP POST requests to the url of each [RequestBuilder].
 */
public class HttpRequestSender(
    /**
     * Builder used to create the OkHttpClient that sends the requests.
     */
    builder: OkHttpClient.Builder = OkHttpClient.Builder(),
) : RequestSender.Client, Initializer {


    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * The interceptor gets the same media type that request bodies use.
     */
    private val httpClient = builder.addInterceptor(GzipRequestInterceptor(
        jsonMediaType = jsonMediaType
    )).build()

    @Suppress("NestedBlockDepth")
    override fun <T> sendRequest(request: RequestBuilder, callback: T) where T : NimbusResponse.ResponseCallback, T : NimbusError.ErrorCallback {
        // Any empty default header value is taken to mean the SDK is not initialized, so the
        // callback gets NOT_INITIALIZED and nothing is sent.
        val headers = Defaults.headers(request)
            .takeIf { headers -> headers.values.all { it.isNotEmpty() } }
            ?: return callback.onError(NimbusError(NimbusError.Type.NOT_INITIALIZED, "Nimbus not initialized", null))

        // An empty or malformed url makes url() throw before
        // enqueue.
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(Request.Builder()
            .url(request.url)
            .headers(headers.toHeaders())
            .post(RequestBody.create(jsonMediaType, BidRequest.toJson(request.request)))
            .build()
        ), object : Callback {
            // A transport failure with no HTTP response is reported with code -1.
            override fun onFailure(call: Call, e: IOException): Unit = notifyError(-1, e, callback)

            override fun onResponse(call: Call, response: Response) {
                try {
                    // Only a successful status with a body is parsed. Otherwise notifyError gets
                    // the HTTP code plus the body text, or the status message when there is no
                    // body.
                    response.body?.takeIf { response.isSuccessful }?.run {
                        notifyResponse(
                            response = AdResponse.parse(string()).let {
                                // The response carries the renderers set on the builder that made
                                // the request.
                                NimbusResponse(it).apply { renderers = request.renderers }
                            },
                            callback = callback
                        )
                    } ?: notifyError(
                        response.code,
                        RuntimeException(response.body?.string() ?: response.message),
                        callback
                    )
                } catch (e: Exception) {
                    Logger.log(Log.ERROR, e.message ?: "Error parsing Nimbus response")
                    // An exception thrown while parsing or notifying is reported with code -2.
                    notifyError(-2, e, callback)
                } finally {
                    // Closing in finally releases the response on every path, including when
                    // parsing throws.
                    response.close()
                }
            }
        })
    }

    override fun initialize() {
        RequestSender.instance = this
    }
}
