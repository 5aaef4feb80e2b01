/*
 * Builds Retrofit API clients on demand: each read of api or cWApi creates a fresh OkHttp client
 * and Retrofit instance with Gson conversion and RxJava2 call adaptation. For api, headers are
 * read once per access, and an interceptor copies User-Agent and Authorization onto every request
 * when they are present. cWApi adds no headers. Both base URLs can be overridden by the
 * velvetia.api.url system property.
 */
package com.velvetia.android.network

import com.velvetia.android.utils.HTTPHeaderUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetworkServiceGenerator {

    val api: API
        get() {
            // Fetched once per getter call; the interceptor reuses this same map for every request
            // made through the returned instance.
            val headers = HTTPHeaderUtil.getHeaders()

            val builder = OkHttpClient.Builder()
            builder.addInterceptor { chain ->
                val original = chain.request()
                // Request construction
                val request = original.newBuilder()

                val userAgent = headers["User-Agent"]
                // Missing or empty values are skipped rather than sent as blank headers.
                if (!userAgent.isNullOrEmpty()) {
                    request.addHeader("User-Agent", userAgent!!)
                }

                val authorization = headers["Authorization"]
                if (!authorization.isNullOrEmpty()) {
                    request.addHeader("Authorization", authorization!!)
                }


                //Response
                chain.proceed(request.build())
            }

            val client = builder.build()
            return Retrofit.Builder()
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(System.getProperty("velvetia.api.url", "https://api2.video-service.example"))
                    .build()
                    .create(API::class.java!!)
        }

    private const val CW_API_ENDPOINT = "https://external.video-service.example"

    val cWApi: API
        get() {
            val builder = OkHttpClient.Builder()
            val client = builder.build()
            return Retrofit.Builder()
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(System.getProperty("velvetia.api.url", CW_API_ENDPOINT))
                    .build()
                    .create(API::class.java!!)
        }
}
