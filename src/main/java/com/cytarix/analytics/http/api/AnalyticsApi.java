/*
 * Retrofit endpoint declarations for the analytics backend; each one sends or receives Gson-mapped
 * JSON.
 */
package com.cytarix.analytics.http.api;

import com.google.gson.JsonObject;
import com.cytarix.analytics.http.requestItem.AccessSessionResponse;
import com.cytarix.analytics.http.requestItem.GeoInfo;
import com.cytarix.analytics.http.requestItem.RequestAuthResponse;
import com.cytarix.analytics.http.requestItem.WatchSessionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AnalyticsApi {

    // request_auth
    // header의 Content-Type: application/json은 항상 붙여야 함
    @retrofit2.http.Headers("Content-Type: application/json")
    @POST("common/request_auth")
    public Call<RequestAuthResponse> requestAuth(
            @retrofit2.http.Body JsonObject params);

    /**
     * Posting to . targets the base URL itself, so the client must be built with the full endpoint
     * URL as its base, ending in a slash as Retrofit requires.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @POST(".")
    public Call<AccessSessionResponse> requestAccessSession(
            @retrofit2.http.Body JsonObject params);

    @retrofit2.http.Headers("Content-Type: application/json")
    @POST(".")
    public Call<WatchSessionResponse> sendWatchLog(
            @retrofit2.http.Body JsonObject params);

    /**
     * Sends no body; the reply is mapped onto GeoInfo.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @GET(".")
    public Call<GeoInfo> fetchGeoInfo();
}
