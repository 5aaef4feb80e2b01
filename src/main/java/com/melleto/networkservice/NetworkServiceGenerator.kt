package com.melleto.networkservice

import android.content.Context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Main API client. isStaging defaults to false here, unlike the event clients, so this client
 * targets production unless set.
 */
object NetworkServiceGenerator {
    private const val PROD_BASE_URL = "https://streaming.example"

    private const val STAGE_BASE_URL = "https://staging.streaming.example"

    var isStaging = false

    /**
     * The tokens and language are captured when the client is built, so after sign-in or a profile
     * switch a new service must be created.
     */
    fun getApiService(
        context: Context,
        converterFactory: GsonConverterFactory = GsonConverterFactory.create(),
        httpLoggingInterceptor: HttpLoggingInterceptor? = null,
        userToken: String,
        profileToken: String,
        userLanguage: String
    ): APIService {
        // Interceptor for networking header
        val headerInterceptor = Interceptor { chain ->
            val original =
                chain.request()
            // Add header with request code builder
            val builder = original.newBuilder()
            // An empty user token skips this call, so signed-out requests get no "ODX "
            // Authorization value.
            if (userToken.isNotEmpty())
                builder.header(
                    HttpHeaderUtil.KEY_ACCESS_TOKEN,
                    "ODX $userToken"
                )
            // The profile token is handled on its own, so a user token can be sent without a
            // profile token.
            if (profileToken.isNotEmpty())
                builder.header(
                    HttpHeaderUtil.KEY_PROFILE_TOKEN,
                    "ODX $profileToken"
                )
            // The language is passed even when userLanguage is empty.
            builder.header(
                HttpHeaderUtil.KEY_ACCEPT_LANGUAGE,
                userLanguage
            )
            // Custom header telling which service (ODC, ODL, ODK, ODV) sends the request
            builder.header(
                HttpHeaderUtil.KEY_SERVICE_NAME,
                HttpHeaderUtil.serviceName.value
            )
            // Header for device info
            builder.header(HttpHeaderUtil.KEY_USER_AGENT, HttpHeaderUtil.userAgent)
            // Header for app info
            builder.header(HttpHeaderUtil.KEY_ODX_USER_AGENT, HttpHeaderUtil.ODXUserAgent)
            // Continue with a (possibly modified) request
            chain.proceed(builder.build())
        }
        // Create a builder for the OkHttpClient
        val okHttpBuilder =
            OkHttpClient.Builder().apply {
                // Apply the header interceptor
                addInterceptor(headerInterceptor)
                // Apply network connectivity interceptor
                addInterceptor(NetworkConnectionInterceptor(context))
                // Apply token error interceptor
                addInterceptor(TokenErrorInterceptor())
                // Apply the logging interceptor
                if (httpLoggingInterceptor != null)
                    // The logging interceptor is optional here, while the event clients require
                    // one.
                    addInterceptor(httpLoggingInterceptor)
            }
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
