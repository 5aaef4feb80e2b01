/*
 * Gson model of the request_auth reply: a list of AuthData entries that hold the auth token,
 * polling interval, request method and a URL for each log type.
 */
package com.cytarix.analytics.http.requestItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestAuthResponse extends BaseResponse2 {

    public class AuthData {

        @SerializedName("auth_token")
        public String authToken;

        /**
         * If the key is absent, this int stays 0.
         */
        @SerializedName("check_interval_sec")
        public int checkIntervalSec;

        @SerializedName("request_method")
        public String requestMethod;

        @SerializedName("access_log_url")
        public String accessLogUrl;

        @SerializedName("watch_log_url")
        public String watchLogUrl;

        @SerializedName("read_log_url")
        public String readLogUrl;

        @SerializedName("download_log_url")
        public String downloadLogUrl;

        @SerializedName("activity_log_url")
        public String activityLogUrl;

        @SerializedName("transaction_log_url")
        public String transactionLogUrl;

    }

    /**
     * InitRequest reads only the first entry; an empty or missing list makes its success path
     * throw and retry.
     */
    @SerializedName("data")
    public List<AuthData> data;
}
