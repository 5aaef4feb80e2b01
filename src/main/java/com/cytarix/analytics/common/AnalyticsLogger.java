/*
 * Writes the SDK's diagnostic output to the Android log, but only when AnalyticsConfig.logLevel is
 * DEBUG; at any other level the logging methods return without writing. logError turns numeric
 * request and error codes into labelled blocks, and InitRequest uses it to report each failed auth
 * attempt.
 */
package com.cytarix.analytics.common;

import android.util.Log;

import com.cytarix.analytics.core.AnalyticsConfig;

public class AnalyticsLogger {

    /**
     * Writes a warning under an empty tag; AnalyticsUtils.logIfEmpty calls it for each blank
     * request parameter.
     */
    public static final void logNullParam(String param){

        if(AnalyticsConfig.logLevel == AnalyticsConfig.LogLevel.DEBUG){
            Log.w("", "KCPA param warning : " + param + " is null.");
        }
    }

    public static final void handleException(Exception e){

    }

    /**
     * Wraps the text in a banner and writes it at error priority, even though the content is debug
     * text.
     */
    public static final void logDebug(String string){

        if(AnalyticsConfig.logLevel == AnalyticsConfig.LogLevel.DEBUG){
            Log.e("", "\n========== KCP Analytics ==========\n" +
                    string +
                    "\n===================================");
        }
    }

    /**
     * Codes without a case fall back to Unknown. For example, logError(1000, p, -999, m) prints
     * Request Initialize and Error type Unknown, and still shows -999 as the error code.
     */
    public static final void logError(int requestType, String params, int errorCode, String message) {

        if(AnalyticsConfig.logLevel != AnalyticsConfig.LogLevel.DEBUG){
            return;
        }

        try {

            // 요청별로 분기
            String requestTypeString = "Unknown";
            switch (requestType) {
                case 1000:
                    requestTypeString = "Initialize";
                    break;
            }

            String errorMessage = "";
            errorMessage += String.format("<Request>\n * %s\n", requestTypeString);
            errorMessage += String.format("<Params>\n * %s\n", params);

            // 오류 코드별로 분기
            String errorCodeName = "Unknown";
            switch (errorCode) {
                case -201:
                    errorCodeName = "Server error";
                    break;
                case -202:
                    errorCodeName = "Response error";
                    break;
                case -101:
                    errorCodeName = "Params error";
                    break;
            }

            errorMessage += String.format("<Error code>\n * %d\n", errorCode);
            errorMessage += String.format("<Error type>\n * %s\n", errorCodeName);
            errorMessage += String.format("<Message>\n * %s\n", message);

            Log.e("KCPAnalytics",
                    "\n========== KCP Analytics ==========\n" +
                            errorMessage +
                            "===================================");


        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
