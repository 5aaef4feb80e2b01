/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions for accounts, profiles,
 * catalogue and search, playback, rewards, payments and event logging. Retrofit builds the
 * implementation from the annotations. Each call is made from a coroutine and returns the raw
 * Response, so callers check the HTTP status and body themselves. The interface holds no state and
 * no call depends on another having run first, although the server may expect a session to exist
 * for profile and payment calls.
 */
package com.melleto.networkservice

import com.melleto.networkservice.model.PurchaseToken
import com.melleto.networkservice.model.VideoCCLanguage
import com.melleto.networkservice.request.AdEventType
import com.melleto.networkservice.request.CheckoutRequest
import com.melleto.networkservice.request.ConcurrentWatchLimit
import com.melleto.networkservice.request.ContactUsRequest
import com.melleto.networkservice.request.ContinueWatching
import com.melleto.networkservice.request.ContinueWatchingResponse
import com.melleto.networkservice.request.DeleteAccountRequest
import com.melleto.networkservice.request.FavoritesCreateRequest
import com.melleto.networkservice.request.Order
import com.melleto.networkservice.request.OtpRequest
import com.melleto.networkservice.request.OtpVerificationRequest
import com.melleto.networkservice.request.PlaybackError
import com.melleto.networkservice.request.ProfileCreateRequest
import com.melleto.networkservice.request.ProfileRequest
import com.melleto.networkservice.request.ReleaseStatus
import com.melleto.networkservice.request.ResetPasswordEmailRequest
import com.melleto.networkservice.request.RewardsRedeemRequest
import com.melleto.networkservice.request.SignInRequest
import com.melleto.networkservice.request.SignInWithFacebookRequest
import com.melleto.networkservice.request.SignUpRequest
import com.melleto.networkservice.request.UserModificationRequest
import com.melleto.networkservice.response.AuthenticationResponse
import com.melleto.networkservice.response.AvatarListResponse
import com.melleto.networkservice.response.BaseResponse
import com.melleto.networkservice.response.CategoryResponse
import com.melleto.networkservice.response.CheckoutResponse
import com.melleto.networkservice.response.ClientBaseConfigResponse
import com.melleto.networkservice.response.CoverResponse
import com.melleto.networkservice.response.CurationResponse
import com.melleto.networkservice.response.EPGResponse
import com.melleto.networkservice.response.FavoritesProgramResponse
import com.melleto.networkservice.response.FavoritesResponse
import com.melleto.networkservice.response.NavigationResponse
import com.melleto.networkservice.response.OtpRequestResponse
import com.melleto.networkservice.response.OtpVerificationResponse
import com.melleto.networkservice.response.PlaybackRetrieveResponse
import com.melleto.networkservice.response.ProfileListResponse
import com.melleto.networkservice.response.ProfileResponse
import com.melleto.networkservice.response.ProgramEpisodeResponse
import com.melleto.networkservice.response.ProgramResponse
import com.melleto.networkservice.response.ProgramsListResponse
import com.melleto.networkservice.response.RecommendationResponse
import com.melleto.networkservice.response.RegistrationStatusResponse
import com.melleto.networkservice.response.RenewalResponse
import com.melleto.networkservice.response.RewardsCategoryResponse
import com.melleto.networkservice.response.RewardsProgramResponse
import com.melleto.networkservice.response.RewardsRedemptionResponse
import com.melleto.networkservice.response.RewardsUseResponse
import com.melleto.networkservice.response.SearchResponse
import com.melleto.networkservice.response.SignInProfileResponse
import com.melleto.networkservice.response.SignOutResponse
import com.melleto.networkservice.response.SubscriptionsProductListResponse
import com.melleto.networkservice.response.TvGuideCategoryResponse
import com.melleto.networkservice.response.TvGuideProgramsResponse
import com.melleto.networkservice.response.UserProfileModifyResponse
import com.melleto.networkservice.response.UserProfileResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path starts with a slash, so Retrofit resolves it from the root of the base URL's host and
 * drops any path the base URL carries. Most endpoints sit under /odx/api/v3; the continue-watching
 * and /api/v1 logging calls use other roots. A non-2xx status comes back as an unsuccessful
 * Response rather than an exception, while network or conversion failures are thrown from the
 * suspend call.
 */
interface APIService {

    @GET("/odx/api/v3/profile/")
    suspend fun requestProfileList(): Response<ProfileListResponse>

    /**
     * The slug is URL-encoded before it fills the template, so a slash inside it becomes %2F
     * instead of adding a path segment.
     */
    @GET("/odx/api/v3/program/{slug}/")
    suspend fun requestProgram(@Path(value = "slug") slug: String): Response<ProgramResponse>

    @GET("/odx/api/v3/cover/{slug}/")
    suspend fun getCover(@Path(value = "slug") slug: String): Response<CoverResponse>

    @GET("/odx/api/v3/category/{slug}/")
    suspend fun getCategory(@Path(value = "slug") slug: String): Response<CategoryResponse>

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null page or pageSize lets
     * the server choose. debug defaults to false and is always sent, giving for example
     * ?kind=x&page=2&debug=false.
     */
    @GET("/odx/api/v3/program/{slug}/episodes/")
    suspend fun requestProgramEpisodeList(
        @Path(value = "slug") slug: String,
        @Query("kind") kind: String,
        @Query("page") page: Int?,
        @Query("page_size") pageSize: Int?,
        @Query("debug") debug: Boolean = false,
    ): Response<ProgramEpisodeResponse>

    /**
     * Query parameters are appended in declaration order. isLat and adid are left out while they
     * are null. For example, getPlaybackRetrieve(id = 42, did = "d1") requests
     * /odx/api/v3/playback/42/?debug=false&did=d1.
     */
    @GET("/odx/api/v3/playback/{id}/")
    suspend fun getPlaybackRetrieve(
        @Path(value = "id") id: Int,
        @Query("debug") debug: Boolean = false,
        @Query("is_lat") isLat: Int? = null,
        @Query("did") did: String,
        @Query("adid") adid: String? = null,
    ): Response<PlaybackRetrieveResponse>

    @GET("/odx/api/v3/client-base/")
    suspend fun getClientBaseConfig(): Response<ClientBaseConfigResponse>

    /**
     * The flag defaults to true, so a call with no arguments sends ?new_carousel_type=true.
     */
    @GET("/odx/api/v3/curation/home-curation-default/")
    suspend fun getCuration(@Query("new_carousel_type") newCarouselType: Boolean = true): Response<CurationResponse>


    @GET("/odx/api/v3/navigation/header-navigation-default/")
    suspend fun getNavigation(): Response<NavigationResponse>

    /**
     * Here isLat, did, adid and debug are non-null, so they are always sent. The filter and paging
     * values are nullable and drop out of the URL when they are null.
     */
    @GET("/odx/api/v3/epg/")
    suspend fun getEPG(
        @Query("channel") channel: Int?,
        @Query("date") date: String?,
        @Query("start") start: String?,
        @Query("end") end: String?,
        @Query("type") type: String?,
        @Query("is_lat") isLat: Int,
        @Query("did") did: String,
        @Query("adid") adid: String,
        @Query("page") page: Int?,
        @Query("page_size") pageSize: Int?,
        @Query("debug") debug: Boolean,
    ): Response<EPGResponse>

    @GET("/odx/api/v3/user/registration-status/")
    suspend fun requestRegistrationStatus(
        @Query("account_id") accountId: String,
    ): Response<RegistrationStatusResponse>

    @GET("/odx/api/v3/profile/avatars/")
    suspend fun requestAvatarList(): Response<AvatarListResponse>

    @GET("/odx/api/v3/profile/info/")
    suspend fun requestProfile(): Response<ProfileResponse>

    /**
     * Updates a profile with the same request type that createProfile posts. The id chooses which
     * profile the PUT replaces.
     */
    @PUT("/odx/api/v3/profile/{id}/")
    suspend fun updateProfile(
        @Path(value = "id") id: Int,
        @Body profileCreateRequest: ProfileCreateRequest,
    ): Response<ProfileResponse>

    /**
     * The Int argument is named slug but fills the {profile_id} segment.
     */
    @DELETE("/odx/api/v3/profile/{profile_id}/")
    suspend fun deleteProfile(
        @Path(value = "profile_id") slug: Int,
    ): Response<BaseResponse>


    @POST("/odx/api/v3/profile/")
    suspend fun createProfile(
        @Body profileCreateRequest: ProfileCreateRequest,
    ): Response<ProfileResponse>

    /**
     * The profile id goes in the path and nothing is sent in the body.
     */
    @POST("/odx/api/v3/profile/{id}/sign-in/")
    suspend fun profileSignIn(
        @Path(value = "id") id: Int,
    ): Response<SignInProfileResponse>

    @GET("/odx/api/v3/reward/category/")
    suspend fun requestRewardsCategory(): Response<RewardsCategoryResponse>

    /**
     * The id is a String and is URL-encoded into the path.
     */
    @GET("/odx/api/v3/reward/program/{id}/")
    suspend fun requestRewardsProgram(
        @Path(value = "id") id: String,
    ): Response<RewardsProgramResponse>

    @GET("/odx/api/v3/reward/redemption/{program_id}/")
    suspend fun requestRedemption(
        @Path(value = "program_id") id: String,
    ): Response<RewardsRedemptionResponse>

    /**
     * Sends the same request type as useRewards, but this is a POST to the redeem path and it
     * parses a redemption response.
     */
    @POST("/odx/api/v3/reward/redeem/")
    suspend fun redeemRewards(
        @Body rewardsRedeemRequest: RewardsRedeemRequest,
    ): Response<RewardsRedemptionResponse>


    /**
     * Uses the same body type as redeemRewards with PUT, and parses a different response type.
     */
    @PUT("/odx/api/v3/reward/use/")
    suspend fun useRewards(
        @Body rewardsRedeemRequest: RewardsRedeemRequest,
    ): Response<RewardsUseResponse>

    @GET("/odx/api/v3/payment/subscription/renewal/")
    suspend fun requestRenewalInfo(): Response<RenewalResponse>

    /**
     * Reads from the same path that createUserFavorites posts to. Null paging values are left out
     * of the query.
     */
    @GET("/odx/api/v3/profile/favorites/")
    suspend fun requestFavoritesProgram(
        @Query("page") page: Int?,
        @Query("page_size") pageSize: Int?,
        @Query("debug") debug: Boolean = false,
    ): Response<FavoritesProgramResponse>

    @POST("/odx/api/v3/profile/favorites/")
    suspend fun createUserFavorites(@Body favoritesCreateRequest: FavoritesCreateRequest): Response<FavoritesResponse>

    /**
     * Deletes a single favorite chosen by its slug. removeAllUserFavorites below hits a fixed
     * sub-path instead.
     */
    @DELETE("/odx/api/v3/profile/favorites/{slug}/")
    suspend fun removeUserFavorites(@Path(value = "slug") slug: String): Response<BaseResponse>

    @DELETE("/odx/api/v3/profile/favorites/remove_all/")
    suspend fun removeAllUserFavorites(): Response<BaseResponse>

    /**
     * categoriesSlug and debug are non-null and always sent. Every other filter is dropped while
     * it is null. Enum filters such as ReleaseStatus, VideoCCLanguage and Order become query text
     * through Retrofit's string conversion, which is toString() unless a converter factory
     * supplies another.
     */
    @GET("/odx/api/v3/programs/")
    suspend fun getProgramsList(
        @Query("categories") categories: Int?,
        @Query("categories__slug") categoriesSlug: String,
        @Query("genres") genres: Int?,
        @Query("genres__slug") genresSlug: String?,
        @Query("release_status") releaseStatus: ReleaseStatus?,
        @Query("subtitles") subtitles: VideoCCLanguage?,
        @Query("provider") provider: String?,
        @Query("order") order: Order?,
        @Query("search") search: String?,
        @Query("page") page: Int?,
        @Query("page_size") pageSize: Int?,
        @Query("debug") debug: Boolean,
    ): Response<ProgramsListResponse>

    /**
     * The Kotlin parameter names differ from the query keys: producedCountry is sent as
     * produce_country and producedYear as produce_year. Null filters are left out.
     */
    @GET("/odx/api/v3/search/")
    suspend fun search(
        @Query("q") q: String?,
        @Query("person") person: String?,
        @Query("genre") genre: String?,
        @Query("category") category: String?,
        @Query("produce_country") producedCountry: String?,
        @Query("produce_year") producedYear: String?,
        @Query("page") page: Int?,
        @Query("page_size") pageSize: Int?,
        @Query("debug") debug: Boolean = false,
    ): Response<SearchResponse>

    /**
     * Uses the same path as getUserProfile below. The HTTP method alone picks update or read.
     */
    @PUT("/odx/api/v3/user/profile/")
    suspend fun updateUserProfile(@Body profileRequest: ProfileRequest): Response<UserProfileResponse>

    @GET("/odx/api/v3/user/profile/")
    suspend fun getUserProfile(): Response<UserProfileResponse>

    @POST("/odx/api/v3/user/modify/")
    suspend fun addEmail(@Body userModificationRequest: UserModificationRequest): Response<UserProfileModifyResponse>


    /**
     * The request object is serialized as the JSON body by the configured converter, and debug
     * goes in the URL query.
     */
    @POST("/odx/api/v3/user/sign-in-v2/")
    suspend fun signIn(
        @Body request: SignInRequest,
        @Query("debug") debug: Boolean = false,
    ): Response<AuthenticationResponse>

    @POST("/odx/api/v3/user/social-auth/auth/facebook/")
    suspend fun signInWithFacebook(@Body signInWithFacebookRequest: SignInWithFacebookRequest): Response<AuthenticationResponse>

    @POST("/odx/api/v3/user/sign-up-v2/")
    suspend fun signUp(
        @Body request: SignUpRequest,
        @Query("debug") debug: Boolean = false,
    ): Response<AuthenticationResponse>

    @POST("/odx/api/v3/user/reset-password/email/")
    suspend fun resetPasswordEmail(@Body resetPasswordEmailRequest: ResetPasswordEmailRequest): Response<AuthenticationResponse>

    /**
     * Sends no body. Only the debug flag is passed.
     */
    @POST("/odx/api/v3/user/sign-out/")
    suspend fun signOut(@Query("debug") debug: Boolean = false): Response<SignOutResponse>

    @POST("/odx/api/v3/user/delete-account/")
    suspend fun deleteAccount(@Body deleteAccountRequest: DeleteAccountRequest): Response<AuthenticationResponse>

    @POST("/odx/api/v3/contact-us/")
    suspend fun submitContactUs(@Body contactUsRequest: ContactUsRequest): Response<BaseResponse>

    @POST("/odx/api/v3/playback-log/")
    suspend fun logPlaybackError(@Body playbackError: PlaybackError): Response<BaseResponse>

    @POST("/odx/api/v3/otp/")
    suspend fun requestOtp(@Body otpRequest: OtpRequest): Response<OtpRequestResponse>


    @POST("/odx/api/v3/otp/verify/")
    suspend fun verifyOtp(@Body otpVerificationRequest: OtpVerificationRequest): Response<OtpVerificationResponse>

    /**
     * All three filters are non-null, so each request carries product_code, is_active and
     * payment_platform.
     */
    @GET("/odx/api/v3/payment/product-subscription/")
    suspend fun requestSubscriptionsProductList(
        @Query("product_code") productCode: String,
        @Query("is_active") isActive: Boolean,
        @Query("payment_platform") paymentPlatform: String,
    ): Response<SubscriptionsProductListResponse>

    /**
     * The product code fills the path and the checkout details go in the body.
     */
    @POST("/odx/api/v3/payment/checkout/google/{product_code}/")
    suspend fun checkout(
        @Path(value = "product_code") productCode: String,
        @Body checkoutRequest: CheckoutRequest,
    ): Response<CheckoutResponse>

    /**
     * checkoutPurchase and checkoutPurchaseUpdate send the same PurchaseToken body to the same
     * path. POST versus PUT is the only difference between them.
     */
    @POST("/odx/api/v3/payment/subscription/google/")
    suspend fun checkoutPurchase(@Body purchaseToken: PurchaseToken): Response<BaseResponse>

    @PUT("/odx/api/v3/payment/subscription/google/")
    suspend fun checkoutPurchaseUpdate(@Body purchaseToken: PurchaseToken): Response<BaseResponse>

    @GET("/odx/api/v3/episode/{id}/recommendation/")
    suspend fun requestAutoPlayRecommendation(
        @Path(value = "id") id: Int,
    ): Response<RecommendationResponse>

    /**
     * This path has no trailing slash, unlike the /odx endpoints, and is resolved from the host
     * root.
     */
    @POST("/v3/cw")
    suspend fun updateContinueWatching(@Body continueWatching: ContinueWatching): Response<ContinueWatchingResponse>

    /**
     * Response<Void> means no body is parsed, so callers can only inspect the status and headers.
     */
    @POST("/api/v1/events/")
    suspend fun postCWLEvent(@Body concurrentWatchLimit: ConcurrentWatchLimit): Response<Void>

    @GET("/odx/api/v3/tv-guide/")
    suspend fun requestTvGuideCategory(): Response<TvGuideCategoryResponse>

    /**
     * The date string is sent as given; no format is applied here. isToday is always included.
     */
    @GET("/odx/api/v3/tv-guide/programs/")
    suspend fun requestTvGuidePrograms(
        @Query("categories__slug") categoriesSlug: String,
        @Query("is_today") isToday: Boolean,
        @Query("date") date: String,
    ): Response<TvGuideProgramsResponse>

    /**
     * logFirstPlay, logAdEvent and logViewHour all call GET /api/v1/ with no body. They differ
     * only in the query parameters each sends, and each query key matches its parameter name.
     * Nullable parameters are left out when they are null, including the defaulted br, ad and pi.
     */
    @GET("/api/v1/")
    suspend fun logFirstPlay(
        @Query("t") t: String,
        @Query("dt") dt: Long,
        @Query("u") u: String?,
        @Query("cid") cid: String,
        @Query("m") m: String?,
        @Query("mu") mu: String?,
        @Query("s") s: String,
        @Query("p") p: String,
        @Query("os") os: String,
        @Query("ep") ep: String?,
        @Query("ei") ei: String?,
        @Query("st") st: String,
        @Query("br") br: String? = null,
        @Query("fs") fs: String,
        @Query("sl") sl: String?,
        @Query("d") d: String,
        @Query("r") r: Boolean,
        @Query("ad") ad: Boolean? = null,
        @Query("fc") fc: String?,
        @Query("ch") ch: String?,
        @Query("cuid") cuid: String?,
        @Query("av") av: String?,
        @Query("opid") opid: String?,
        @Query("pi") pi: String? = null,
    ): Response<Void>

    /**
     * The t value is typed as AdEventType and is turned into text by Retrofit's string conversion.
     * Unlike logFirstPlay, ep and av are required here. The many ad-prefixed keys are sent on
     * every call except the nullable ones, which are left out when they are null.
     */
    @GET("/api/v1/")
    suspend fun logAdEvent(
        @Query("t") t: AdEventType,
        @Query("dt") dt: Long,
        @Query("u") u: String?,
        @Query("cid") cid: String,
        @Query("m") m: String?,
        @Query("mu") mu: String?,
        @Query("s") s: String,
        @Query("p") p: String,
        @Query("os") os: String,
        @Query("ep") ep: String,
        @Query("ei") ei: String?,
        @Query("d") d: String,
        @Query("fc") fc: String?,
        @Query("ch") ch: String?,
        @Query("av") av: String,
        @Query("adc") adc: String,
        @Query("adpid") adpid: String?,
        @Query("adpt") adpt: String?,
        @Query("adpi") adpi: Int,
        @Query("adpio") adpio: Long,
        @Query("adptc") adptc: Int,
        @Query("adcid") adcid: String,
        @Query("ado") ado: Int,
        @Query("add") add: Long,
        @Query("ads") ads: Boolean?,
        @Query("adb") adb: Boolean?,
        @Query("adn") adn: String,
        @Query("adt") adt: String,
        @Query("adlid") adlid: String?,
        @Query("pi") pi: String? = null,
    ): Response<Void>

    /**
     * Sends the same keys as logFirstPlay and adds v, wp and c, all of which are required.
     */
    @GET("/api/v1/")
    suspend fun logViewHour(
        @Query("t") t: String,
        @Query("v") v: Int,
        @Query("dt") dt: Long,
        @Query("wp") wp: Long,
        @Query("u") u: String?,
        @Query("cid") cid: String,
        @Query("m") m: String?,
        @Query("mu") mu: String?,
        @Query("s") s: String,
        @Query("p") p: String,
        @Query("os") os: String,
        @Query("ep") ep: String?,
        @Query("ei") ei: String?,
        @Query("st") st: String,
        @Query("br") br: String? = null,
        @Query("fs") fs: String,
        @Query("sl") sl: String?,
        @Query("c") c: String,
        @Query("d") d: String,
        @Query("r") r: Boolean,
        @Query("ad") ad: Boolean? = null,
        @Query("fc") fc: String?,
        @Query("ch") ch: String?,
        @Query("cuid") cuid: String?,
        @Query("av") av: String?,
        @Query("opid") opid: String?,
        @Query("pi") pi: String? = null,
    ): Response<Void>
}
