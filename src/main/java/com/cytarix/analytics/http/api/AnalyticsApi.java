package com.cytarix.analytics.http.api;

import com.google.gson.JsonObject;
import com.cytarix.analytics.http.requestItem.AccessSessionResponse;
import com.cytarix.analytics.http.requestItem.GeoInfo;
import com.cytarix.analytics.http.requestItem.RequestAuthResponse;
import com.cytarix.analytics.http.requestItem.WatchSessionResponse;

import retrofit2.Call;
import retrofit2.http.f;
import retrofit2.http.o;

public interface AnalyticsApi {

    // request_auth
    // header의 Content-Type: application/json은 항상 붙여야 함
    @retrofit2.http.Headers("Content-Type: application/json")
    @o("common/request_auth")
    public Call<RequestAuthResponse> requestAuth(
            @retrofit2.http.a JsonObject params);

    /**
     * A path of "." resolves to the base URL itself, so the endpoint for this call and the next
     * two is set only by the baseUrl passed to createApi.
     */
    @retrofit2.http.Headers("Content-Type: application/json")
    @o(".")
    public Call<AccessSessionResponse> requestAccessSession(
            @retrofit2.http.a JsonObject params);

    @retrofit2.http.Headers("Content-Type: application/json")
    @o(".")
    public Call<WatchSessionResponse> requestWatchSession(
            @retrofit2.http.a JsonObject params);

    @retrofit2.http.Headers("Content-Type: application/json")
    @f(".")
    public Call<GeoInfo> fetchGeoInfo();
}
