/*
 * Sends session lifecycle and error events to the analytics server as JSON through a Retrofit API,
 * filling each payload with device, user and geolocation fields read from the shared
 * Analytics.data. initSession and signIn first obtain geolocation through fetchGeoInfo, then call
 * startSession or updateSession. Those methods build the full parameter set, validate it with
 * AnalyticsUtils.checkStartParams and enqueue an asynchronous request. When the reply body reports
 * failure, the HTTP status is not 2xx or the transport fails, they log the problem and schedule a
 * delayed retry through postStartRetry or postUpdateRetry. Body and transport failures are also
 * reported through sendErrorLog. Retry counters and timestamps live in instance fields, so each
 * flow's retries read and change the same state.
 */
package com.cytarix.analytics.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.cytarix.analytics.Analytics;
import com.cytarix.analytics.common.AnalyticsLogger;
import com.cytarix.analytics.common.AnalyticsUtils;
import com.cytarix.analytics.http.api.AnalyticsApi;
import com.cytarix.analytics.http.api.RetrofitFactory;
import com.cytarix.analytics.http.requestItem.AccessSessionResponse;
import com.cytarix.analytics.http.requestItem.GeoInfo;
import com.cytarix.analytics.listener.ActionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends ResponseHandler for isSuccess and extractMessage, which judge each reply body. Retries
 * scheduled by an instance read that same instance's counters and timestamps.
 */
public class SessionRequest extends ResponseHandler{

    /**
     * Incremented each time postStartRetry schedules a retry. It is reset to 0 on a successful
     * start, or once the delayed check finds it above 3.
     */
    public int startRetryCount = 0;
    /**
     * Set once by initSession and sent by startSession, so every retry of one start carries the
     * original time rather than the retry time.
     */
    public String startTimestamp = "";
    /**
     * Counts the scheduled retries of updateSession. It is reset to 0 only when the server reports
     * success, or when the limit is passed.
     */
    public int updateRetryCount = 0;
    /**
     * Timestamp sent by updateSession. signIn sets it before the geo lookup, and updateSession
     * leaves it alone for SIGNIN, so a sign-in keeps the time of the call. Every other action type
     * overwrites it on each attempt.
     */
    public String sessionTimestamp = "";
    /**
     * Set on each sendErrorLog call and used both as the payload timestamp and in the parameter
     * check.
     */
    public String errorTimestamp = "";


    /**
     * Send error log to server
     */
    public void sendErrorLog(final Context context, String errorCode, String errorLog) {
        // Any missing input drops the report without logging and without a retry.
        if (context == null) return;
        if (AnalyticsUtils.isEmpty(errorCode)) return;
        if (AnalyticsUtils.isEmpty(errorLog)) return;

        String sendUrl = Analytics.data.serverUrl;
        if (AnalyticsUtils.isEmpty(sendUrl)) return;

        // Appends a trailing slash when it is missing, so a base ending in "v1" becomes "v1/".
        // Retrofit base URLs must end in '/'.
        if(!"/".equals(String.valueOf(sendUrl.charAt(sendUrl.length()-1)))){
            sendUrl += "/";
        }

        errorTimestamp = AnalyticsUtils.getTimestamp(context);

        AnalyticsApi service = RetrofitFactory.createApi(sendUrl);
        // Each property is added before, and regardless of, its logIfEmpty call, so blank values
        // are still sent.
        JsonObject params = new JsonObject();
        params.addProperty("auth_token", Analytics.data.authToken);
        AnalyticsUtils.logIfEmpty("auth_token", Analytics.data.authToken);
        // Unlike startSession, this reads the currently stored access session rather than a value
        // captured earlier.
        params.addProperty("access_session", AnalyticsUtils.getAccessSession(context));
        AnalyticsUtils.logIfEmpty("access_session", AnalyticsUtils.getAccessSession(context));
        params.addProperty("action_type", "ERROR");
        AnalyticsUtils.logIfEmpty("action_type", "ERROR");
        params.addProperty("household_id", Analytics.data.householdId);
        AnalyticsUtils.logIfEmpty("household_id", Analytics.data.householdId);
        params.addProperty("user_id", Analytics.data.userId);
        AnalyticsUtils.logIfEmpty("user_id", Analytics.data.userId);
        params.addProperty("email", Analytics.data.email);
        AnalyticsUtils.logIfEmpty("email", Analytics.data.email);
        params.addProperty("user_type", Analytics.data.userType);
        AnalyticsUtils.logIfEmpty("user_type", Analytics.data.userType);
        params.addProperty("app_ver", Analytics.data.appVersion);
        AnalyticsUtils.logIfEmpty("app_ver", Analytics.data.appVersion);
        params.addProperty("sdk_ver", "1.3.2");
        AnalyticsUtils.logIfEmpty("sdk_ver", "1.3.2");
        params.addProperty("os", Analytics.data.os);
        AnalyticsUtils.logIfEmpty("os", Analytics.data.os);
        params.addProperty("os_ver", Analytics.data.osVersion);
        AnalyticsUtils.logIfEmpty("os_ver", Analytics.data.osVersion);
        params.addProperty("device_id", AnalyticsUtils.getDeviceId(context));
        AnalyticsUtils.logIfEmpty("device_id", AnalyticsUtils.getDeviceId(context));
        params.addProperty("device_vendor", Analytics.data.deviceVendor);
        AnalyticsUtils.logIfEmpty("device_vendor", Analytics.data.deviceVendor);
        params.addProperty("device_model", Analytics.data.deviceModel);
        AnalyticsUtils.logIfEmpty("device_model", Analytics.data.deviceModel);
        params.addProperty("country", Analytics.data.country);
        AnalyticsUtils.logIfEmpty("country", Analytics.data.country);
        params.addProperty("region", Analytics.data.region);
        AnalyticsUtils.logIfEmpty("region", Analytics.data.region);
        params.addProperty("city", Analytics.data.city);
        AnalyticsUtils.logIfEmpty("city", Analytics.data.city);
        params.addProperty("state", Analytics.data.state);
        AnalyticsUtils.logIfEmpty("state", Analytics.data.state);
        params.addProperty("gender", Analytics.data.gender);
        AnalyticsUtils.logIfEmpty("gender", Analytics.data.gender);
        params.addProperty("birth_date", Analytics.data.birthDate);
        AnalyticsUtils.logIfEmpty("birth_date", Analytics.data.birthDate);
        params.addProperty("ip", Analytics.data.ip);
        AnalyticsUtils.logIfEmpty("ip", Analytics.data.ip);
        params.addProperty("isp", Analytics.data.isp);
        AnalyticsUtils.logIfEmpty("isp", Analytics.data.isp);
        params.addProperty("error_code", errorCode);
        AnalyticsUtils.logIfEmpty("error_code", errorCode);
        params.addProperty("error_log", errorLog);
        AnalyticsUtils.logIfEmpty("error_log", errorLog);
        params.addProperty("timestamp", errorTimestamp);
        AnalyticsUtils.logIfEmpty("timestamp", errorTimestamp);

        // All three request builders send the same key set, with the keys they do not use left
        // blank.
        params.addProperty("browser_name", "");
        params.addProperty("browser_ver", "");

        // checkStartParams returns a pair: result[0] is the pass flag and result[1] the rejection
        // message. A rejected report is logged under -101 with the full payload and is not sent.
        Object[] result = AnalyticsUtils.checkStartParams(context, "ERROR", errorTimestamp);
        if(!(boolean) result[0]){
            AnalyticsLogger.logError(1002, params.toString(), -101, (String) result[1]);
            return;
        }

        // Outcomes are only logged. An error report is never retried and never calls sendErrorLog
        // again.
        Callback<AccessSessionResponse> callback = new Callback<AccessSessionResponse>(){
            @Override
            public void onResponse(Call<AccessSessionResponse> call, Response<AccessSessionResponse> response) {
                if(response.isSuccessful()){
                    AccessSessionResponse body = response.body();
                    String reason = extractMessage(body);
                    if( isSuccess(body) ){
                        AnalyticsLogger.logDebug("Session_error success.");
                    } else {
                        AnalyticsLogger.logError(1002, params.toString(), -201, reason);
                    }
                }
                else {
                    // If reading the error body throws, the fixed message "Error" is logged
                    // instead.
                    try {
                        AnalyticsLogger.logError(1002, params.toString(), -201, response.errorBody().toString());
                    } catch (Exception e) {
                        AnalyticsLogger.logError(1002, params.toString(), -201, "Error");
                    }
                }
            }

            @Override
            public void onFailure(Call<AccessSessionResponse> call, Throwable t) {
                AnalyticsLogger.logError(1002, params.toString(), -999, "Unknown error");
            }
        };
        service.requestAccessSession(params).enqueue(callback);
    }


    // Get Geo info.
    public interface GeoLookupCallback{
        /**
         * Invoked at the end of each lookup outcome (2xx, other status or transport failure), so
         * the caller can chain its session request on it.
         */
        void onComplete();
    }
    /**
     * Clears the geo fields, then fills them asynchronously from the lookup service's reply.
     */
    public final void fetchGeoInfo(final Context context, final GeoLookupCallback geoCallback ){
        // Clearing first means a failed lookup leaves blanks rather than stale values. Those
        // blanks make signIn's completeness check fail, so the next sign-in looks the location up
        // again.
        Analytics.data.ip = "";
        Analytics.data.isp = "";
        Analytics.data.country = "";
        Analytics.data.city = "";
        Analytics.data.state = "";
        Analytics.data.region = "";

        // The base URL comes from the system property analytics.geo.url and falls back to a
        // built-in default.
        String baseUrl = System.getProperty("analytics.geo.url", "https://prod-geo.example/geoip/");
        AnalyticsApi service = RetrofitFactory.createApi(baseUrl);

        Callback<GeoInfo> location = new Callback<GeoInfo>() {
            @Override
            public void onResponse(Call<GeoInfo> call, Response<GeoInfo> response) {
                if (response.isSuccessful()) {
                    GeoInfo responseData = response.body();
                    // For sending geoinfo
                    Analytics.data.ip = responseData.ip;
                    Analytics.data.isp = responseData.isp;
                    Analytics.data.country = responseData.country;
                    Analytics.data.city = responseData.city;
                    // Both state and region are filled from the response's region field.
                    Analytics.data.state = responseData.region;
                    Analytics.data.region = responseData.region;
                }

                // Runs whether or not the response was 2xx, so the session request always follows.
                // On a non-2xx reply the geo fields stay empty.
                geoCallback.onComplete();
            }

            @Override
            public void onFailure(Call<GeoInfo> call, Throwable t) {
                geoCallback.onComplete();
            }
        };
        service.fetchGeoInfo().enqueue(location);
    }


    /**
     * Counts the attempt at once and checks the limit 3000 ms later on the main looper. Trace:
     * failures raise the counter to 1, 2 and 3, each followed by a new startSession. The fourth
     * failure raises it to 4, so the delayed check logs the failure and resets the counter instead
     * of retrying. That gives at most four start attempts.
     */
    public final void postStartRetry(final Context context, final String accessSession, final ActionListener actionListener){
        startRetryCount++;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (startRetryCount > 3) {
                    // Resetting gives a later initSession a fresh set of three retries.
                    startRetryCount = 0;
                    AnalyticsLogger.logDebug("request_session(Start) failed.");
                } else {
                    AnalyticsLogger.logDebug("request_session(Start) retry(" + startRetryCount + ")");
                    // Reuses the same accessSession and listener. startTimestamp is not refreshed,
                    // so the retry sends the original time.
                    startSession(context, accessSession, actionListener);
                }
            }
        }, 3000);
    }

    /**
     * Same three-retry scheme as postStartRetry, counted in updateRetryCount. That one counter is
     * shared by all action types, so failures of different updates in flight add to a single
     * count.
     */
    public final void postUpdateRetry(final Context context, final String actionType){
        updateRetryCount++;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                if (updateRetryCount > 3) {
                    updateRetryCount = 0;
                    AnalyticsLogger.logDebug("request_session(Update " + actionType + ") failed.");
                } else {
                    AnalyticsLogger.logDebug("request_session(Update " + actionType + ") retry(" + updateRetryCount + ")");
                    // Passes only context and actionType. The retry therefore re-reads the stored
                    // access session and, for types other than SIGNIN, takes a new timestamp.
                    updateSession(context, actionType);
                }
            }
        }, 3000);
    }


    /**
     * Login event. It is used to send sign_in action type.
     */
    public void signIn(final Context context){
        // Stamped before the possible geo lookup, so the event time is the call time, not the time
        // the lookup ends.
        sessionTimestamp = AnalyticsUtils.getTimestamp(context);
        // All four geo fields must be non-empty to skip the lookup. Any blank one triggers
        // fetchGeoInfo, which clears and refills all of them before the update is sent.
        if (!AnalyticsUtils.isEmpty(Analytics.data.country) && !AnalyticsUtils.isEmpty(Analytics.data.region) && !AnalyticsUtils.isEmpty(Analytics.data.city) && !AnalyticsUtils.isEmpty(Analytics.data.state)) {
            updateSession(context, "SIGNIN");
        } else {
            fetchGeoInfo(context, new GeoLookupCallback(){
                @Override
                public void onComplete() {
                    updateSession(context, "SIGNIN");
                }
            });
        }

    }


    /**
     * Start Session.
     */
    public void initSession(final Context context, final ActionListener listener) {
        // Taken once here; startSession and all its retries reuse it.
        startTimestamp = AnalyticsUtils.getTimestamp(context);

        // Read before the lookup. An empty value tells startSession to adopt the access session
        // returned by the server.
        final String accessSession = AnalyticsUtils.getAccessSession(context);
        // Unlike signIn, a start always refreshes geolocation first.
        fetchGeoInfo(context, new GeoLookupCallback(){
            @Override
            public void onComplete() {
                startSession(context, accessSession, listener);
            }
        });
    }

    /**
     * Builds and sends the START request and handles the reply. On success it stores the access
     * session and calls listener.onEvent, the only place the listener is invoked.
     */
    public final void startSession(final Context context, final String accessSession, final ActionListener listener) {

        // A null context ends the flow without a retry.
        if (context == null) {
            AnalyticsLogger.logError(1001, "", -101, "Context is null. <Retry count : "+startRetryCount+">");
            return;
        }

        String sendUrl = Analytics.data.serverUrl;
        if (AnalyticsUtils.isEmpty(sendUrl)) {
            // Server URL not set yet; retry later.
            postStartRetry(context, accessSession, listener);
            return;
        }
        if(!"/".equals(String.valueOf(sendUrl.charAt(sendUrl.length()-1)))){
            sendUrl+="/";
        }

        AnalyticsApi service = RetrofitFactory.createApi(sendUrl);
        JsonObject params = new JsonObject();
        params.addProperty("auth_token", Analytics.data.authToken);
        AnalyticsUtils.logIfEmpty("auth_token", Analytics.data.authToken);
        // Sends the value captured by initSession, which may be empty on a first start.
        params.addProperty("access_session", accessSession);
        AnalyticsUtils.logIfEmpty("access_session", accessSession);
        params.addProperty("action_type", "START");
        AnalyticsUtils.logIfEmpty("action_type", "START");
        params.addProperty("household_id", Analytics.data.householdId);
        AnalyticsUtils.logIfEmpty("household_id", Analytics.data.householdId);
        params.addProperty("user_id", Analytics.data.userId);
        AnalyticsUtils.logIfEmpty("user_id", Analytics.data.userId);
        params.addProperty("email", Analytics.data.email);
        AnalyticsUtils.logIfEmpty("email", Analytics.data.email);
        params.addProperty("user_type", Analytics.data.userType);
        AnalyticsUtils.logIfEmpty("user_type", Analytics.data.userType);
        params.addProperty("app_ver", Analytics.data.appVersion);
        AnalyticsUtils.logIfEmpty("app_ver", Analytics.data.appVersion);
        params.addProperty("sdk_ver", "1.3.2");
        AnalyticsUtils.logIfEmpty("sdk_ver", "1.3.2");
        params.addProperty("os", Analytics.data.os);
        AnalyticsUtils.logIfEmpty("os", Analytics.data.os);
        params.addProperty("os_ver", Analytics.data.osVersion);
        AnalyticsUtils.logIfEmpty("os_ver", Analytics.data.osVersion);
        params.addProperty("device_id", AnalyticsUtils.getDeviceId(context));
        AnalyticsUtils.logIfEmpty("device_id", AnalyticsUtils.getDeviceId(context));
        params.addProperty("device_vendor", Analytics.data.deviceVendor);
        AnalyticsUtils.logIfEmpty("device_vendor", Analytics.data.deviceVendor);
        params.addProperty("device_model", Analytics.data.deviceModel);
        AnalyticsUtils.logIfEmpty("device_model", Analytics.data.deviceModel);
        params.addProperty("country", Analytics.data.country);
        AnalyticsUtils.logIfEmpty("country", Analytics.data.country);
        params.addProperty("region", Analytics.data.region);
        AnalyticsUtils.logIfEmpty("region", Analytics.data.region);
        params.addProperty("city", Analytics.data.city);
        AnalyticsUtils.logIfEmpty("city", Analytics.data.city);
        params.addProperty("state", Analytics.data.state);
        AnalyticsUtils.logIfEmpty("state", Analytics.data.state);
        params.addProperty("gender", Analytics.data.gender);
        AnalyticsUtils.logIfEmpty("gender", Analytics.data.gender);
        params.addProperty("birth_date", Analytics.data.birthDate);
        AnalyticsUtils.logIfEmpty("birth_date", Analytics.data.birthDate);
        params.addProperty("ip", Analytics.data.ip);
        AnalyticsUtils.logIfEmpty("ip", Analytics.data.ip);
        params.addProperty("isp", Analytics.data.isp);
        AnalyticsUtils.logIfEmpty("isp", Analytics.data.isp);
        params.addProperty("timestamp", startTimestamp);
        AnalyticsUtils.logIfEmpty("timestamp", startTimestamp);

        params.addProperty("browser_name", "");
        params.addProperty("browser_ver", "");
        params.addProperty("error_code", "");
        params.addProperty("error_log", "");

        // A rejected parameter check is logged under -101 and not retried.
        Object[] result = AnalyticsUtils.checkStartParams(context, "START", startTimestamp);
        if(!(boolean) result[0]){
            AnalyticsLogger.logError(1001, params.toString(), -101, (String) result[1]);
            return;
        }

        Callback<AccessSessionResponse> callback = new Callback<AccessSessionResponse>(){
            @Override
            public void onResponse(Call<AccessSessionResponse> call, Response<AccessSessionResponse> response) {
                if(response.isSuccessful()){
                    AccessSessionResponse body = response.body();
                    String reason = extractMessage(body);
                    if( isSuccess(body) ){
                        // Resetting here, before the access-session check, means a success that
                        // lacks a session still clears the counter.
                        startRetryCount = 0;

                        // With an empty captured session, the server's accessSession is stored. If
                        // that is also empty, the error is logged twice, the listener is never
                        // called and no retry follows.
                        if(AnalyticsUtils.isEmpty(accessSession)){
                            //check access_session
                            String accessSessionResponse = body.accessSession;
                            if(AnalyticsUtils.isEmpty(accessSessionResponse)){
                                AnalyticsLogger.logError(1001, params.toString(), -201, reason);
                                AnalyticsLogger.logError(1001, "", -999, "access_session is null.");
                                return;
                            }
                            //set access_session
                            AnalyticsUtils.setAccessSession(context, accessSessionResponse);
                        } else {
                            // A non-empty captured session is stored back unchanged.
                            AnalyticsUtils.setAccessSession(context, accessSession);
                        }

                        AnalyticsLogger.logDebug("Session_start success.");

                        if(listener != null){
                            listener.onEvent();
                        }
                    } else {
                        // The retry is scheduled first. The report below runs inside a try, so its
                        // failure is only logged.
                        postStartRetry(context, accessSession, listener);

                        AnalyticsLogger.logError(1001, params.toString(), -201, reason);

                        try {
                            sendErrorLog(context, "-201", reason);
                        } catch (Exception e) {
                            AnalyticsLogger.handleException(e);
                        }
                    }
                }
                else {
                    try {
                        AnalyticsLogger.logError(1001, params.toString(), -201, response.errorBody().toString());
                    } catch (Exception e) {
                        AnalyticsLogger.logError(1001, params.toString(), -201, "Error");
                    }

                    // A non-2xx reply is retried without sending an error report.
                    postStartRetry(context, accessSession, listener);
                }
            }

            @Override
            public void onFailure(Call<AccessSessionResponse> call, Throwable t) {
                AnalyticsLogger.logError(1001, params.toString(), -999, "Unknown error");
                // Wrapped so that an exception from the report still lets the retry below be
                // scheduled.
                try {
                    sendErrorLog(context, "-999", "Unknown error");
                } catch (Exception e) {
                    AnalyticsLogger.handleException(e);
                }
                postStartRetry(context, accessSession, listener);
            }
        };
        service.requestAccessSession(params).enqueue(callback);

    }


    /**
     * Sends a session update for the given action type.
     */
    public void updateSession(final Context context, final String actionType)  {

        // A null context ends the call without a retry.
        if (context == null) {
            AnalyticsLogger.logError(1002, "", -101, "Context is null. <Retry count : "+startRetryCount+">");
            return;
        }

        String sendUrl = Analytics.data.serverUrl;
        if (AnalyticsUtils.isEmpty(sendUrl)) {
            // Server URL not set yet; retry later.
            postUpdateRetry(context, actionType);
            return;
        }
        if(!"/".equals(String.valueOf(sendUrl.charAt(sendUrl.length()-1)))){
            sendUrl+="/";
        }


        // SIGNIN keeps the timestamp set by signIn. Every other type, including each retry, is
        // stamped now; this comparison is case-sensitive.
        if(!"SIGNIN".equals(actionType)) {
            sessionTimestamp = AnalyticsUtils.getTimestamp(context);
        }

        String accessSession = AnalyticsUtils.getAccessSession(context);

        // A SIGNIN in any letter case with no stored session gets a new one from
        // renewAccessSession before sending. Other types send whatever is stored, even if it is
        // empty.
        if ("SIGNIN".equalsIgnoreCase(actionType) && AnalyticsUtils.isEmpty(accessSession)) {
            accessSession = AnalyticsUtils.renewAccessSession(context);
        }


        AnalyticsApi service = RetrofitFactory.createApi(sendUrl);
        JsonObject params = new JsonObject();
        params.addProperty("auth_token", Analytics.data.authToken);
        AnalyticsUtils.logIfEmpty("auth_token", Analytics.data.authToken);
        params.addProperty("access_session", accessSession);
        AnalyticsUtils.logIfEmpty("access_session", accessSession);
        params.addProperty("action_type", actionType);
        AnalyticsUtils.logIfEmpty("action_type", actionType);
        params.addProperty("household_id", Analytics.data.householdId);
        AnalyticsUtils.logIfEmpty("household_id", Analytics.data.householdId);
        params.addProperty("user_id", Analytics.data.userId);
        AnalyticsUtils.logIfEmpty("user_id", Analytics.data.userId);
        params.addProperty("email", Analytics.data.email);
        AnalyticsUtils.logIfEmpty("email", Analytics.data.email);
        params.addProperty("user_type", Analytics.data.userType);
        AnalyticsUtils.logIfEmpty("user_type", Analytics.data.userType);
        params.addProperty("app_ver", Analytics.data.appVersion);
        AnalyticsUtils.logIfEmpty("app_ver", Analytics.data.appVersion);
        params.addProperty("sdk_ver", "1.3.2");
        AnalyticsUtils.logIfEmpty("sdk_ver", "1.3.2");
        params.addProperty("os", Analytics.data.os);
        AnalyticsUtils.logIfEmpty("os", Analytics.data.os);
        params.addProperty("os_ver", Analytics.data.osVersion);
        AnalyticsUtils.logIfEmpty("os_ver", Analytics.data.osVersion);
        params.addProperty("device_id", AnalyticsUtils.getDeviceId(context));
        AnalyticsUtils.logIfEmpty("device_id", AnalyticsUtils.getDeviceId(context));
        params.addProperty("device_vendor", Analytics.data.deviceVendor);
        AnalyticsUtils.logIfEmpty("device_vendor", Analytics.data.deviceVendor);
        params.addProperty("device_model", Analytics.data.deviceModel);
        AnalyticsUtils.logIfEmpty("device_model", Analytics.data.deviceModel);
        params.addProperty("country", Analytics.data.country);
        AnalyticsUtils.logIfEmpty("country", Analytics.data.country);
        params.addProperty("region", Analytics.data.region);
        AnalyticsUtils.logIfEmpty("region", Analytics.data.region);
        params.addProperty("city", Analytics.data.city);
        AnalyticsUtils.logIfEmpty("city", Analytics.data.city);
        params.addProperty("state", Analytics.data.state);
        AnalyticsUtils.logIfEmpty("state", Analytics.data.state);
        params.addProperty("gender", Analytics.data.gender);
        AnalyticsUtils.logIfEmpty("gender", Analytics.data.gender);
        params.addProperty("birth_date", Analytics.data.birthDate);
        AnalyticsUtils.logIfEmpty("birth_date", Analytics.data.birthDate);
        params.addProperty("ip", Analytics.data.ip);
        AnalyticsUtils.logIfEmpty("ip", Analytics.data.ip);
        params.addProperty("isp", Analytics.data.isp);
        AnalyticsUtils.logIfEmpty("isp", Analytics.data.isp);
        params.addProperty("timestamp", sessionTimestamp);
        AnalyticsUtils.logIfEmpty("timestamp", sessionTimestamp);

        params.addProperty("browser_name", "");
        params.addProperty("browser_ver", "");
        params.addProperty("error_code", "");
        params.addProperty("error_log", "");


        // Checked with the action type and timestamp. A failure is logged under -101 and not
        // retried.
        Object[] result = AnalyticsUtils.checkStartParams(context, actionType, sessionTimestamp);
        if(!(boolean) result[0]){
            AnalyticsLogger.logError(1002, params.toString(), -101, (String) result[1]);
            return;
        }


        Callback<AccessSessionResponse> callback = new Callback<AccessSessionResponse>(){
            @Override
            public void onResponse(Call<AccessSessionResponse> call, Response<AccessSessionResponse> response) {

                if(response.isSuccessful()){
                    AccessSessionResponse body = response.body();
                    String reason = extractMessage(body);


                    if( isSuccess(body) ){
                        // Only a success reported by the server resets the update counter. A
                        // failed body keeps counting.
                        updateRetryCount = 0;
                        AnalyticsLogger.logDebug("Session_update success.");
                    } else {
                        // The retry is scheduled before logging and reporting, so it does not
                        // depend on the report succeeding.
                        postUpdateRetry(context, actionType); //retry

                        AnalyticsLogger.logError(1002, params.toString(), -201, reason);

                        try {
                            sendErrorLog(context, "-201", reason);
                        } catch (Exception e) {
                            AnalyticsLogger.handleException(e);
                        }
                    }


                    // EXIT and SIGNOUT clear the stored access session after any 2xx reply, even
                    // when the body reports failure and a retry was just scheduled. That retry
                    // reads the session again when it runs.
                    if("EXIT".equalsIgnoreCase(actionType)) {
                        AnalyticsUtils.clearAccessSession(context);

                    } else if ("SIGNOUT".equalsIgnoreCase(actionType)) {
                        AnalyticsUtils.clearAccessSession(context);
                        // result unused; called for its side effect
                        AnalyticsUtils.getAccessSession(context);
                    }

                }
                else {
                    try {
                        AnalyticsLogger.logError(1002, params.toString(), -201, response.errorBody().toString());
                    } catch (Exception e) {
                        AnalyticsLogger.logError(1002, params.toString(), -201, "Error");
                    }

                    // A non-2xx reply is retried without an error report and does not clear the
                    // session for EXIT or SIGNOUT.
                    postUpdateRetry(context, actionType); //retry
                }
            }

            @Override
            public void onFailure(Call<AccessSessionResponse> call, Throwable t) {
                AnalyticsLogger.logError(1002, params.toString(), -999, "Unknown error");
                // Wrapped so that an exception from the report cannot skip the retry below.
                try {
                    sendErrorLog(context, "-999", "Unknown error");
                } catch (Exception e) {
                    AnalyticsLogger.handleException(e);
                }
                postUpdateRetry(context, actionType); //retry
            }
        };
        service.requestAccessSession(params).enqueue(callback);

    }


}
