/*
 * Builds a Retrofit APIService client for the play-event host, chosen by isStaging unless the
 * velvetia.api.url system property overrides it. Each request first passes through a header
 * interceptor that stamps device, app and service-name headers from HttpHeaderUtil, then through
 * the caller's logging interceptor, so the log shows the stamped headers. Set isStaging before
 * calling getApiService, because the base URL is read only while the client is built.
 */
package com.melleto.networkservice

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ConcurrentWatchLimitEvent {

    private const val PROD_BASE_URL = "https://playevent.streaming.example"

    private const val STAGE_BASE_URL = "https://playevent-staging.streaming.example"

    var isStaging = true

    var isMobile = true

    fun getApiService(
        converterFactory: GsonConverterFactory = GsonConverterFactory.create(),
        httpLoggingInterceptor: HttpLoggingInterceptor
    ): APIService {
        // Uses header(), which replaces any existing value of the same name, so headers already
        // set on the API method are overwritten here.
        val headerInterceptor = Interceptor { chain ->
            val original =
                chain.request()
            val builder = original.newBuilder()
            // Header for device info
            builder.header(HttpHeaderUtil.KEY_USER_AGENT, HttpHeaderUtil.userAgent)
            // Header for app info
            builder.header(HttpHeaderUtil.KEY_ODX_USER_AGENT, HttpHeaderUtil.ODXUserAgent)
            // Custom header telling which service (ODC, ODL, ODK, ODV) sends the request
            builder.header(HttpHeaderUtil.KEY_SERVICE_NAME, HttpHeaderUtil.serviceName.value)
            // Continue with a (possibly modified) request
            chain.proceed(builder.build())
        }
        // Create a builder for the OkHttpClient
        val okHttpBuilder =
            OkHttpClient.Builder().addInterceptor(headerInterceptor).addInterceptor(httpLoggingInterceptor)
        // Retrofit consults converter factories in the order they are added, so Gson comes before
        // the enum converter.
        val builder = Retrofit.Builder()
        // Create the Retrofit instance
        return builder
            .client(okHttpBuilder.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(converterFactory)
            .addConverterFactory(EnumConverterFactory())
            .baseUrl(System.getProperty("velvetia.api.url", if (ConcurrentWatchLimitEvent.isStaging) STAGE_BASE_URL else PROD_BASE_URL))
            .build()
            .create(
                APIService::class.java
            )
    }
}
