/*
 * Builds one shared Retrofit instance when the class loads, with a Gson converter and an RxJava 2
 * call adapter, and creates service implementations such as ODKService from it.
 */
package com.velvetia.android.network.v2;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {


    /**
     * The base URL is read from the velvetia.api.url system property once, during class
     * initialization. Changing the property later does not affect the Retrofit instance that has
     * already been built.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(System.getProperty("velvetia.api.url", "https://api.streaming-service.example"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    private static Retrofit retrofit = builder.build();

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
