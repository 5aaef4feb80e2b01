/*
 * Retrofit interface with a single GET to the recommendation endpoint. The header map is sent with
 * each call, and the body arrives as a Recommend through an RxJava Observable.
 */
package com.velvetia.android.network.v2;

import com.velvetia.android.model.response.Recommend;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

public interface ODKService {

    @GET("api/v1/recommendation/")
    Observable<Recommend> getRecommendData(@HeaderMap Map<String, String> headers);
}
