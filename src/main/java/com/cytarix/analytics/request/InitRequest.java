/*
 * Authenticates against request_auth and, on success, copies the first AuthData entry into static
 * KcpaData fields before calling InitListener.onReady. Every failure is logged through
 * AnalyticsLogger.logError and passed through retryRequest to scheduleRetry, which calls
 * initialize again after a delay. This covers HTTP errors, non-success results, malformed bodies
 * and exceptions from onReady. retryCount and timestamp live on the instance, so retries share the
 * count and the original timestamp only when the same InitRequest is reused.
 */
package com.cytarix.analytics.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.cytarix.analytics.common.AnalyticsLogger;
import com.cytarix.analytics.common.AnalyticsUtils;
import com.cytarix.analytics.core.KcpaData;
import com.cytarix.analytics.http.api.AnalyticsApi;
import com.cytarix.analytics.http.api.RetrofitFactory;
import com.cytarix.analytics.http.requestItem.RequestAuthResponse;
import com.cytarix.analytics.listener.InitListener;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitRequest extends ResponseHandler {

    /**
     * Incremented before each scheduled retry and never reset here, so it counts every retry this
     * instance has scheduled.
     */
    public int retryCount = 0;
    /**
     * Empty means not yet set; initialize fills it once and keeps it for later calls on this
     * instance.
     */
    public String timestamp = "";

    public InitRequest(){}

    /**
     * Clears the stored access session first, so checkRequestParams fails until a new session is
     * stored. The request is asynchronous, so this returns before any response arrives.
     */
    public void initialize(final Context context, final String service, final String platform, final String adminId, final String adminPassword, final InitListener listener){

        // 엑세스 세션 초기화
        AnalyticsUtils.renewAccessSession(context);

        // The base URL comes from the analytics.auth.url system property, with a built-in default,
        // and it must end in a slash.
        final AnalyticsApi api = RetrofitFactory.createApi(System.getProperty("analytics.auth.url", "https://api.analytics.example/api/"));
        final JsonObject params = new JsonObject();

        params.addProperty("service", service);
        AnalyticsUtils.logIfEmpty("service", service);

        params.addProperty("platform", platform);
        AnalyticsUtils.logIfEmpty("platform", platform);

        params.addProperty("admin_id", adminId);
        AnalyticsUtils.logIfEmpty("admin_id", adminId);

        params.addProperty("admin_password", adminPassword);
        AnalyticsUtils.logIfEmpty("admin_password", adminPassword);

        // getDeviceId persists the id on its first call, so the second call, made for the log
        // check, reads the same stored id.
        params.addProperty("device_id", AnalyticsUtils.getDeviceId(context));
        AnalyticsUtils.logIfEmpty("device_id", AnalyticsUtils.getDeviceId(context));

        // timestamp가 비어있으면 새로 생성
        // 재시도일 때 timestamp가 갱신되지 않도록 하기 위함
        if(AnalyticsUtils.isEmpty(timestamp)){
            timestamp = AnalyticsUtils.getTimestamp(context);
        }

        params.addProperty("timestamp", timestamp);
        AnalyticsUtils.logIfEmpty("timestamp", timestamp);

        Call<RequestAuthResponse> response = api.requestAuth(params);

        response.enqueue(new Callback<RequestAuthResponse>() {

            @Override
            public void onResponse(Call<RequestAuthResponse> call, Response<RequestAuthResponse> response) {

                // isSuccessful covers HTTP 2xx only; a 2xx body can still carry a non-success
                // result, which the else branch logs as -201.
                if(response.isSuccessful()){
                    RequestAuthResponse responseBody = response.body();
                    String message = extractMessage(responseBody);

                    if(isSuccess(responseBody)){
                        // 성공
                        try{

                            // Only the first entry is used. An empty list throws
                            // IndexOutOfBoundsException and a null list throws
                            // NullPointerException; both are caught below as -202. Fields assigned
                            // before the throw stay set.
                            KcpaData.accessLogUrl = responseBody.data.get(0).accessLogUrl;
                            KcpaData.urlWatchLog = responseBody.data.get(0).watchLogUrl;
                            KcpaData.readLogUrl = responseBody.data.get(0).readLogUrl;
                            KcpaData.downloadLogUrl = responseBody.data.get(0).downloadLogUrl;
                            KcpaData.activityLogUrl = responseBody.data.get(0).activityLogUrl;
                            KcpaData.transactionLogUrl = responseBody.data.get(0).transactionLogUrl;

                            KcpaData.requestMethod = responseBody.data.get(0).requestMethod;
                            KcpaData.checkIntervalSec = responseBody.data.get(0).checkIntervalSec;
                            KcpaData.authToken = responseBody.data.get(0).authToken;

                            AnalyticsLogger.logDebug("Initialize success.");

                            if(listener != null){
                                listener.onReady();
                            }

                        }catch(Exception e){
                            // Also reached when onReady throws, so the listener can be called
                            // again on a later successful attempt.
                            AnalyticsLogger.logError(1000, paramsForLog(params), -202, message);
                            InitRequest.retryRequest(InitRequest.this, context, service, platform, adminId, adminPassword, listener);
                        }
                    }
                    else{

                        AnalyticsLogger.logError(1000, paramsForLog(params), -201, message);
                        InitRequest.retryRequest(InitRequest.this, context, service, platform, adminId, adminPassword, listener);
                    }
                }
                else{
                    // 실패
                    try{
                        // Non-2xx replies are logged as -201; if reading errorBody throws, a
                        // generic message is logged instead.
                        AnalyticsLogger.logError(1000, paramsForLog(params), -201, response.errorBody().toString());
                    }catch (Exception e){
                        AnalyticsLogger.logError(1000, paramsForLog(params), -201, "Error");
                    }

                    InitRequest.retryRequest(InitRequest.this, context, service, platform, adminId, adminPassword, listener);
                }
            }

            // Called when Retrofit reports a network or conversion failure; -999 has no case in
            // logError, so its type prints as Unknown.
            @Override
            public void onFailure(Call<RequestAuthResponse> call, Throwable t) {

                // 알 수 없는 오류
                AnalyticsLogger.logError(1000, paramsForLog(params), -999, "Unknown error");
                InitRequest.retryRequest(InitRequest.this, context, service, platform, adminId, adminPassword, listener);
            }
        });
    }

    /**
     * Counts the retry at once, but checks the limit only when the delayed task runs 3000 ms later
     * on the main thread. Trace: failures set the count to 1, 2 and 3, and each of these runs
     * initialize again. The fourth failure sets the count to 4, which exceeds 3, so it logs and
     * stops, for four attempts in all.
     */
    public final void scheduleRetry(final Context context, final String service, final String platform, final String adminId, final String adminPassword, final InitListener listener) {

        retryCount++;

        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (InitRequest.getRetryCount(InitRequest.this) > 3) {   // request_auth 최대 재시도 횟수 : 3회
                    AnalyticsLogger.logDebug("request_auth failed.");
                    return;
                }

                AnalyticsLogger.logDebug("request_auth retry(" + InitRequest.getRetryCount(InitRequest.this) + ")");
                initialize(context, service, platform, adminId, adminPassword, listener);
            }
        }, 3000L); // 3초 후 재시도
    }

    /**
     * Static entry point that the anonymous callback uses to reach this instance's scheduleRetry.
     */
    public static void retryRequest(InitRequest request, final Context context, final String service, final String platform, final String adminId, final String adminPassword, final InitListener listener){
        request.scheduleRetry(context, service, platform, adminId, adminPassword, listener);
    }

    public static int getRetryCount(InitRequest request){
        return request.retryCount;
    }

    // 로그에는 관리자 비밀번호를 남기지 않음
    private static String paramsForLog(JsonObject params){
        JsonObject logParams = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
            if (!"admin_password".equals(entry.getKey())) {
                logParams.add(entry.getKey(), entry.getValue());
            }
        }
        // Returns the JSON text of the remaining entries, which logError shows as its Params
        // block.
        return logParams.toString();
    }
}
