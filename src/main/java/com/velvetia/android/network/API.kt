/*
 * Declares the older stack's Retrofit endpoints as RxJava Observables: form posts for device,
 * sign-in, account, contact and order calls, a JSON body for registration, GET queries for
 * content, and two GET endpoints under watch_history. Each request is sent only when the
 * Observable is subscribed. Calls typed Observable<Response<T>> emit the HTTP response itself, so
 * callers read the status and error body. Calls typed with the bare model emit only the parsed
 * body and report a non-2xx answer as an error.
 */
package com.velvetia.android.network

import com.velvetia.android.model.response.CategoryDetailModel
import com.velvetia.android.model.response.CategoryListModel
import com.velvetia.android.model.response.ContinueWatchResponseModel
import com.velvetia.android.model.response.DeviceModel
import com.velvetia.android.model.response.HomeModel
import com.velvetia.android.model.response.OrderInfoModel
import com.velvetia.android.model.response.ProgramModel
import com.velvetia.android.model.response.ResponseModel
import com.velvetia.android.model.response.SearchModel
import com.velvetia.android.model.response.UserInfoResponseModel
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The older stack's Retrofit API (NetworkServiceGenerator.api, and cWApi for the watch history).
 */
interface API {

    @FormUrlEncoded
    @POST("api3/device/")
    fun device(@Field("adid") adid: String, @Field("idfv") idfv: String): Observable<Response<DeviceModel>>

    /**
     * The language is an Int code, sent in decimal form as a form field.
     */
    @FormUrlEncoded
    @POST("api3/device/language/")
    fun setLanguage(@Field("language") language: Int): Observable<Response<ResponseModel>>

    /**
     * isGuestLogin is a String field, so the caller supplies the exact text the server expects;
     * email and password go in the same form body.
     */
    @FormUrlEncoded
    @POST("api3/user/authenticate/")
    fun authenticate(@Field("isGuestLogin") isGuestLogin: String, @Field("email") email: String,
                     @Field("password") password: String): Observable<Response<UserInfoResponseModel>>

    @FormUrlEncoded
    @POST("api3/user/authenticate/facebook/")
    fun authenticateFB(@Field("token") token: String, @Field("email") email: String): Observable<Response<UserInfoResponseModel>>

    @POST("api3/user/register/")
    fun register(@Body request: RegisterRequest): Observable<Response<UserInfoResponseModel>>

    @GET("api3/user/info/")
    fun userInfo(): Observable<Response<UserInfoResponseModel>>

    @POST("api3/user/logout/")
    fun requestLogout(): Observable<Response<ResponseModel>>

    @FormUrlEncoded
    @POST("api3/user/forgot_password/")
    fun forgotPassword(@Field("email") email: String): Observable<Response<ResponseModel>>

    @GET("api3/category/")
    fun category(): Observable<Response<CategoryListModel>>

    /**
     * Home, search and both program calls return the bare model, so a non-2xx answer arrives in
     * onError instead of as a Response.
     */
    @GET("api3/home/")
    fun home(): Observable<HomeModel>

    @GET("api3/search/")
    fun search(@Query("keyword") keyword: String): Observable<SearchModel>

    /**
     * The name is overloaded: this program() takes a category id and returns a
     * CategoryDetailModel, while the three-argument one loads a ProgramModel.
     */
    @GET("api3/category/{categoryId}/")
    fun program(@Path("categoryId") categoryId: String): Observable<CategoryDetailModel>

    /**
     * For example, program("5", "20", "10") requests api3/program/5/?offset=20&size=10.
     */
    @GET("api3/program/{programId}/")
    fun program(@Path("programId") programId: String, @Query("offset") offset: String,
                @Query("size") size: String): Observable<ProgramModel>

    @FormUrlEncoded
    @POST("api3/contactus/")
    fun submitContactUsInfo(@Field("email") email: String, @Field("name") name: String,
                            @Field("content") content: String): Observable<Response<ResponseModel>>

    /**
     * Every order field, including the amount and the quantity, is a String, so the caller does
     * all formatting.
     */
    @FormUrlEncoded
    @POST("api3/order/")
    fun requestOrder(@Field("platformType") platformType: String, @Field("appType") appType: String,
                     @Field("orderAmount") orderAmount: String, @Field("orderCurrency") orderCurrency: String,
                     @Field("remoteIp") remoteIp: String, @Field("orderProductId") orderProductId: String,
                     @Field("orderQuantity") orderQuantity: String): Observable<Response<OrderInfoModel>>

    @FormUrlEncoded
    @POST("api3/order/payment/")
    fun updatePaymentsInfo(@Field("orderId") orderId: String, @Field("paymentMethod") paymentMethod: String,
                           @Field("paymentAmount") paymentAmount: String, @Field("paymentCurrency") paymentCurrency: String,
                           @Field("cardNumber") cardNumber: String, @Field("cardExpiry") cardExpiry: String,
                           @Field("cardHolder") cardHolder: String, @Field("installment") installment: String,
                           @Field("approvalNumber") approvalNumber: String, @Field("approvalDate") approvalDate: String,
                           @Field("remoteIp") remoteIp: String, @Field("signature") signature: String): Observable<Response<ResponseModel>>

    /**
     * Writes a continue-watching position with GET query parameters rather than a form body, and
     * every value, positions included, is sent as a string.
     */
    @GET("watch_history/ucw.php")
    fun setContinueWatchInfo(@Query("guid") guid: String, @Query("cat_id") catId: String, @Query("post_id") postId: String,
                             @Query("last_watched_position") lastWatchedPosition: String,
                             @Query("duration_from_player") duration: String): Observable<Response<ResponseModel>>

    @GET("watch_history/gcw.php")
    fun requestContinueWatchInfo(@Query("guid") guid: String, @Query("filter") filter: String): Observable<Response<ContinueWatchResponseModel>>
}
