/*
 * Builds the Retrofit APIService used for network calls, with an OkHttp client that first adds a
 * user-agent header to each request and then runs the caller's logging interceptor. Because
 * interceptors run in the order they are added, logged requests already carry that header.
 */
package com.melleto.networkservice

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object PlayerEvent {
    /**
     * Default base URL, used only when the JVM system property velvetia.api.url is not set.
     */
    private const val BASE_URL = "https://player-event.media.example"

    var isMobile: Boolean = true

    fun getApiService(httpLoggingInterceptor: HttpLoggingInterceptor):
        APIService {
        // Each call builds a new OkHttp client and Retrofit instance, so callers should keep the
        // returned service rather than call this repeatedly.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor {
                val originalRequest = it.request()
                originalRequest.newBuilder().apply {
                    // The original request is left unchanged; only the rebuilt copy carries the
                    // header.
                    addHeader(HttpHeaderUtil.KEY_USER_AGENT, HttpHeaderUtil.ODXUserAgent)
                }.let { request ->
                    return@addInterceptor it.proceed(request.build())
                }
            }
            .addInterceptor(httpLoggingInterceptor)
            .build()
        return Retrofit.Builder()
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(EnumConverterFactory())
            .baseUrl(System.getProperty("velvetia.api.url", BASE_URL))
            .build()
            .create(APIService::class.java)
    }
}
