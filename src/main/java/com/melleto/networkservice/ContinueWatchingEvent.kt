package com.melleto.networkservice

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ContinueWatchingEvent {

    private const val PROD_BASE_URL = "https://cw.streaming.example"

    private const val STAGE_BASE_URL = "https://cw-staging.streaming.example"

    var isStaging = true

    var isMobile = true

    /**
     * userToken and userLanguage are captured when the client is built, so a new token or language
     * needs a new service instance.
     */
    fun getApiService(
        converterFactory: GsonConverterFactory = GsonConverterFactory.create(),
        httpLoggingInterceptor: HttpLoggingInterceptor,
        userToken: String,
        userLanguage: String
    ): APIService {
        // Interceptor for networking header
        val headerInterceptor = Interceptor { chain ->
            val original =
                chain.request()
            // Add header with request code builder
            val builder = original.newBuilder()
            // An empty token skips this call, so no "ODX " value with an empty token is produced.
            if (userToken.isNotEmpty())
                builder.header(
                    HttpHeaderUtil.KEY_ACCESS_TOKEN,
                    "ODX $userToken"
                )
            // The language is passed on every request, even when userLanguage is empty.
            builder.header(
                HttpHeaderUtil.KEY_ACCEPT_LANGUAGE,
                userLanguage
            )
            // Custom header telling which service (ODC, ODL, ODK, ODV) sends the request
            HttpHeaderUtil.serviceName?.let {
                // This client uses the ODK-Service-Name key and puts ODXUserAgent under
                // User-Agent, unlike the other clients, which use Service-Name and ODX-User-Agent.
                builder.header(
                    HttpHeaderUtil.KEY_ODK_SERVICE_NAME,
                    it.value
                )
            }
            // Header for app info
            builder.header(HttpHeaderUtil.KEY_USER_AGENT, HttpHeaderUtil.ODXUserAgent)
            // Continue with a (possibly modified) request
            chain.proceed(builder.build())
        }
        // Create a builder for the OkHttpClient
        val okHttpBuilder =
            OkHttpClient.Builder().apply {
                // Apply the header interceptor
                addInterceptor(headerInterceptor)
                // Apply the logging interceptor
                addInterceptor(httpLoggingInterceptor)
            }
        // The staging or production host is fixed when this Retrofit instance is built.
        val builder = Retrofit.Builder()
        // Create the Retrofit instance
        return builder
            .client(okHttpBuilder.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(converterFactory)
            .addConverterFactory(EnumConverterFactory())
            .baseUrl(System.getProperty("velvetia.api.url", if (isStaging) STAGE_BASE_URL else PROD_BASE_URL))
            .build()
            .create(
                APIService::class.java
            )
    }
}
