/*
 * Builds a new OkHttp client and a Retrofit AnalyticsApi for each base URL, with Gson conversion
 * and body logging tied to the SDK log level.
 */
package com.cytarix.analytics.http.api;

import com.cytarix.analytics.core.AnalyticsConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    /**
     * Logs full request and response bodies only at DEBUG and uses NONE otherwise; Retrofit
     * rejects a base URL that does not end in a slash.
     */
    public static final AnalyticsApi createApi(String baseUrl) {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;

        if(AnalyticsConfig.logLevel == AnalyticsConfig.LogLevel.DEBUG){
            logLevel = HttpLoggingInterceptor.Level.BODY;
        }

        interceptor.setLevel(logLevel);

        // Retrofit 객체 생성
        OkHttpClient okHttpClient = buildClient(interceptor, null);
        AnalyticsApi analyticsApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AnalyticsApi.class);

        return analyticsApi;
    }

    /**
     * Interceptors run in the order they are added, so logging sees each request before the
     * optional common interceptor does; createApi passes null, so none is added.
     */
    public static OkHttpClient buildClient(HttpLoggingInterceptor interceptor, Interceptor commonInterceptor) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);

        if(commonInterceptor != null){
            builder.addInterceptor(commonInterceptor);
        }

        OkHttpClient client = builder.build();
        return client;
    }
}
