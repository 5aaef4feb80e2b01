/*
 * Sends watch-log events for the current playback to the endpoint in KcpaData.urlWatchLog through
 * Retrofit. There are three kinds: a START that opens or keeps the watch session, later updates
 * whose action type comes from PlaybackData, and ERROR reports. Each call reads the shared static
 * fields of KcpaData and PlaybackData at that moment into a JSON body, checks it with
 * AnalyticsUtils.checkRequestParams, and enqueues it asynchronously. startWatch must succeed
 * first, because updateWatch and reportError stop when the stored watch session reads as "error".
 * Server rejections and transport failures in start and update are logged and then resent through
 * reportError, whose own failures are only logged.
 */
package com.cytarix.analytics.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.cytarix.analytics.core.KcpaData;
import com.cytarix.analytics.core.PlaybackData;
import com.cytarix.analytics.common.AnalyticsLogger;
import com.cytarix.analytics.common.AnalyticsUtils;
import com.cytarix.analytics.http.api.AnalyticsApi;
import com.cytarix.analytics.http.api.RetrofitFactory;
import com.cytarix.analytics.http.requestItem.WatchSessionResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on extractMessage and isSuccess from ResponseHandler to read each WatchSessionResponse.
 * The class keeps no fields, so all state lives in KcpaData, PlaybackData and whatever
 * AnalyticsUtils stores against the Context.
 */
public class WatchLogRequest extends ResponseHandler {
    /**
     * Sends the START event and, on an accepted reply, stores the watch session that later updates
     * and error reports reuse. Problems found before sending are logged under 1003 with -101 and
     * nothing is sent.
     */
    public void startWatch(final Context context) {
        // A null Context stops the call, since the session, access session and timestamp are all
        // read through it.
        if (context == null) {
            AnalyticsLogger.logError(1003, "", -101, "Context is null.");

            return;
        }

        // URL
        String url = KcpaData.urlWatchLog;
        // An empty URL yields only a debug message, not an error entry, and nothing is sent.
        if (AnalyticsUtils.isEmpty(url)) {
            AnalyticsLogger.logDebug("KCPA.KcpaData.urlWatchLog is null!! (action_type :: START)");

            return;
        } else {
            // Retrofit requires a base URL ending in a slash, so ".../log" becomes ".../log/"; a
            // URL already ending in "/" is left alone.
            if (!url.endsWith("/")) {
                url += "/";
            }
        }

        String watchSession = AnalyticsUtils.getWatchSession(context);
        // A stored session of "error", in any letter case, means none exists; it is sent as an
        // empty string, and the callback then stores the session the server returns.
        if ("error".equalsIgnoreCase(watchSession)) {
            watchSession = "";
        }
        String timestamp = AnalyticsUtils.getTimestamp(context);

        final AnalyticsApi api = RetrofitFactory.createApi(url);

        // Every value is read from the shared static fields at this moment, so changes made after
        // this call do not reach this request. The result of logIfEmpty is not used, so a blank
        // field is still sent.
        final JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("auth_token", KcpaData.authToken);
        AnalyticsUtils.logIfEmpty("auth_token", KcpaData.authToken);
        jsonBody.addProperty("access_session", AnalyticsUtils.getAccessSession(context));
        AnalyticsUtils.logIfEmpty("access_session", AnalyticsUtils.getAccessSession(context));
        jsonBody.addProperty("watch_session", watchSession);
        AnalyticsUtils.logIfEmpty("watch_session", watchSession);
        jsonBody.addProperty("action_type", "START");
        AnalyticsUtils.logIfEmpty("action_type", "START");
        jsonBody.addProperty("user_id", KcpaData.userId);
        AnalyticsUtils.logIfEmpty("user_id", KcpaData.userId);
        jsonBody.addProperty("user_type", KcpaData.userType);
        AnalyticsUtils.logIfEmpty("user_type", KcpaData.userType);
        jsonBody.addProperty("cp", KcpaData.cp);
        AnalyticsUtils.logIfEmpty("cp", KcpaData.cp);
        jsonBody.addProperty("category", KcpaData.category);
        AnalyticsUtils.logIfEmpty("category", KcpaData.category);
        jsonBody.addProperty("series_name", KcpaData.seriesName);
        AnalyticsUtils.logIfEmpty("series_name", KcpaData.seriesName);
        jsonBody.addProperty("season_name", KcpaData.seasonName);
        AnalyticsUtils.logIfEmpty("season_name", KcpaData.seasonName);
        jsonBody.addProperty("episode_name", KcpaData.episodeName);
        AnalyticsUtils.logIfEmpty("episode_name", KcpaData.episodeName);
        jsonBody.addProperty("episode_num", KcpaData.episodeNum);
        AnalyticsUtils.logIfEmpty("episode_num", "" + KcpaData.episodeNum);
        jsonBody.addProperty("asset_id", KcpaData.assetId);
        AnalyticsUtils.logIfEmpty("asset_id", KcpaData.assetId);
        jsonBody.addProperty("collection_name", KcpaData.collectionName);
        AnalyticsUtils.logIfEmpty("collection_name", KcpaData.collectionName);
        jsonBody.addProperty("service_type", KcpaData.serviceType);
        AnalyticsUtils.logIfEmpty("service_type", KcpaData.serviceType);
        jsonBody.addProperty("playback_position", PlaybackData.playbackPosition);
        AnalyticsUtils.logIfEmpty("playback_position", "" + PlaybackData.playbackPosition);
        jsonBody.addProperty("subtitle_lang", PlaybackData.subtitleLang);
        AnalyticsUtils.logIfEmpty("subtitle_lang", PlaybackData.subtitleLang);
        jsonBody.addProperty("audio_lang", PlaybackData.audioLang);
        AnalyticsUtils.logIfEmpty("audio_lang", PlaybackData.audioLang);
        jsonBody.addProperty("server_name", KcpaData.serverName);
        AnalyticsUtils.logIfEmpty("server_name", KcpaData.serverName);
        jsonBody.addProperty("bitrate", PlaybackData.bitrate);
        AnalyticsUtils.logIfEmpty("bitrate", PlaybackData.bitrate);
        jsonBody.addProperty("timestamp", timestamp);
        AnalyticsUtils.logIfEmpty("timestamp", timestamp);
        // On START, cast_type, error_code and error_log are always sent blank and are not passed
        // to logIfEmpty.
        jsonBody.addProperty("cast_type", "");
        jsonBody.addProperty("error_code", "");
        jsonBody.addProperty("error_log", "");
        jsonBody.addProperty("parent_id", KcpaData.parentId);
        AnalyticsUtils.logIfEmpty("parent_id", KcpaData.parentId);
        jsonBody.addProperty("is_finish", KcpaData.isFinish);

        // check input params
        boolean check;
        String error;
        // checkRequestParams returns a pair packed in an array: element 0 is the Boolean verdict
        // and element 1 the error text; any other shape would throw ClassCastException here. The
        // body is built first so that a failed check can log it.
        Object[] data = AnalyticsUtils.checkRequestParams(context, "START", timestamp);
        check = (boolean) data[0];
        error = (String) data[1];
        if (!check) {
            AnalyticsLogger.logError(1003, jsonBody.toString(), -101, error);

            return;
        }

        // watchSession is reassigned above, so it is not effectively final and the anonymous
        // callback cannot capture it; this final copy is what the callback sees.
        final String watchSessionSnapshot = watchSession;

        // enqueue returns at once and the callbacks run later, so startWatch never reports the
        // outcome to its caller. The session is stored only when the reply arrives, and an
        // updateWatch issued before then still reads the old stored value.
        api.sendWatchLog(jsonBody).enqueue(new Callback<WatchSessionResponse>() {
            @Override
            public void onResponse(Call<WatchSessionResponse> call, Response<WatchSessionResponse> response) {
                if (response.isSuccessful()) {
                    // 응답 성공
                    WatchSessionResponse body = response.body();
                    String reason = extractMessage(body);

                    if (isSuccess(body)) {
                        // With no prior session, the reply must carry a session. For example, a
                        // stored "error" was sent as "", and a reply with a non-empty watchSession
                        // is saved; a reply without one is logged twice and nothing is stored.
                        // With a prior session, that same value is written back and the reply's
                        // session is ignored.
                        if (AnalyticsUtils.isEmpty(watchSessionSnapshot)) {
                            String newSession = body.watchSession;
                            if (AnalyticsUtils.isEmpty(newSession)) {
                                AnalyticsLogger.logError(1003, jsonBody.toString(), -201, reason);
                                AnalyticsLogger.logError(1003, "", -999, "watch_session is null.");

                                return;
                            } else {
                                AnalyticsUtils.setWatchSession(context, newSession);
                            }
                        } else {
                            AnalyticsUtils.setWatchSession(context, watchSessionSnapshot);
                        }

                        AnalyticsLogger.logDebug("WatchLog start success.");
                    } else {
                        // A reply not accepted as success is logged with -201 and resent as an
                        // ERROR report carrying the extracted message. Exceptions from that report
                        // are caught, so the callback itself does not throw.
                        AnalyticsLogger.logError(1003, jsonBody.toString(), -201, reason);

                        // report to server
                        try {
                            // If START had no prior session and the stored value still reads as
                            // "error", reportError returns at its session check and this report is
                            // dropped with only a debug message.
                            WatchLogRequest.this.reportError(context, "-201", reason);
                        } catch (Exception e) {
                            AnalyticsLogger.handleException(e);
                        }
                    }
                } else {
                    // 응답 실패
                    try {
                        // A non-2xx status is only logged and is not resent as ERROR. Any
                        // exception while reading the error body, such as a missing body, falls
                        // back to the text "Error".
                        AnalyticsLogger.logError(1003, jsonBody.toString(), -201, response.errorBody().toString());
                    } catch (Exception e) {
                        AnalyticsLogger.logError(1003, jsonBody.toString(), -201, "Error");
                    }
                }
            }

            @Override
            public void onFailure(Call<WatchSessionResponse> call, Throwable t) {
                // 통신 실패
                AnalyticsLogger.logError(1003, jsonBody.toString(), -999, "Unknown error");

                // report to server
                try {
                    // Transport failures are reported with the fixed text "Unknown error"; the
                    // Throwable's details are not logged anywhere here.
                    WatchLogRequest.this.reportError(context, "-999", "Unknown error");
                } catch (Exception e) {
                    AnalyticsLogger.handleException(e);
                }
            }
        });
    }

    /**
     * Sends a progress event whose action_type comes from PlaybackData.actionType and reuses the
     * session saved by startWatch. Unlike startWatch it never writes the session. A stored "error"
     * value stops it before any body is built, so calls made before a successful START are dropped
     * with a debug message. Errors are logged under 1004.
     */
    public void updateWatch(final Context context) {
        if (context == null) {
            AnalyticsLogger.logError(1004, "", -101, "Context is null.");

            return;
        }

        // URL
        String url = KcpaData.urlWatchLog;
        if (AnalyticsUtils.isEmpty(url)) {
            AnalyticsLogger.logDebug("KCPA.KcpaData.urlWatchLog is null!! (action_type :: " + PlaybackData.actionType + ")");

            return;
        } else {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }

        String watchSession = AnalyticsUtils.getWatchSession(context);
        if ("error".equalsIgnoreCase(watchSession)) {
            AnalyticsLogger.logDebug("Watch session is null.\nWatchLog.startWatch method was not called.");

            return;
        }
        // The action type is copied once, so the body and checkRequestParams see the same value
        // even if PlaybackData.actionType changes in the meantime.
        final String actionType = PlaybackData.actionType;
        String timestamp = AnalyticsUtils.getTimestamp(context);

        final JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("auth_token", KcpaData.authToken);
        AnalyticsUtils.logIfEmpty("auth_token", KcpaData.authToken);
        jsonBody.addProperty("access_session", AnalyticsUtils.getAccessSession(context));
        AnalyticsUtils.logIfEmpty("access_session", AnalyticsUtils.getAccessSession(context));
        jsonBody.addProperty("watch_session", watchSession);
        AnalyticsUtils.logIfEmpty("watch_session", watchSession);
        jsonBody.addProperty("action_type", actionType);
        AnalyticsUtils.logIfEmpty("action_type", actionType);
        jsonBody.addProperty("user_id", KcpaData.userId);
        AnalyticsUtils.logIfEmpty("user_id", KcpaData.userId);
        jsonBody.addProperty("user_type", KcpaData.userType);
        AnalyticsUtils.logIfEmpty("user_type", KcpaData.userType);
        jsonBody.addProperty("cp", KcpaData.cp);
        AnalyticsUtils.logIfEmpty("cp", KcpaData.cp);
        jsonBody.addProperty("category", KcpaData.category);
        AnalyticsUtils.logIfEmpty("category", KcpaData.category);
        jsonBody.addProperty("series_name", KcpaData.seriesName);
        AnalyticsUtils.logIfEmpty("series_name", KcpaData.seriesName);
        jsonBody.addProperty("season_name", KcpaData.seasonName);
        AnalyticsUtils.logIfEmpty("season_name", KcpaData.seasonName);
        jsonBody.addProperty("episode_name", KcpaData.episodeName);
        AnalyticsUtils.logIfEmpty("episode_name", KcpaData.episodeName);
        jsonBody.addProperty("episode_num", KcpaData.episodeNum);
        AnalyticsUtils.logIfEmpty("episode_num", "" + KcpaData.episodeNum);
        jsonBody.addProperty("asset_id", KcpaData.assetId);
        AnalyticsUtils.logIfEmpty("asset_id", KcpaData.assetId);
        jsonBody.addProperty("collection_name", KcpaData.collectionName);
        AnalyticsUtils.logIfEmpty("collection_name", KcpaData.collectionName);
        jsonBody.addProperty("service_type", KcpaData.serviceType);
        AnalyticsUtils.logIfEmpty("service_type", KcpaData.serviceType);
        jsonBody.addProperty("playback_position", PlaybackData.playbackPosition);
        AnalyticsUtils.logIfEmpty("playback_position", "" + PlaybackData.playbackPosition);
        jsonBody.addProperty("subtitle_lang", PlaybackData.subtitleLang);
        AnalyticsUtils.logIfEmpty("subtitle_lang", PlaybackData.subtitleLang);
        jsonBody.addProperty("audio_lang", PlaybackData.audioLang);
        AnalyticsUtils.logIfEmpty("audio_lang", PlaybackData.audioLang);
        jsonBody.addProperty("server_name", KcpaData.serverName);
        AnalyticsUtils.logIfEmpty("server_name", KcpaData.serverName);
        jsonBody.addProperty("bitrate", PlaybackData.bitrate);
        AnalyticsUtils.logIfEmpty("bitrate", PlaybackData.bitrate);
        // Unlike START, this body has no cast_type field, and timestamp is not passed to
        // logIfEmpty.
        jsonBody.addProperty("error_code", "");
        jsonBody.addProperty("error_log", "");
        jsonBody.addProperty("timestamp", timestamp);
        jsonBody.addProperty("parent_id", KcpaData.parentId);
        AnalyticsUtils.logIfEmpty("parent_id", KcpaData.parentId);
        jsonBody.addProperty("is_finish", KcpaData.isFinish);

        // check input params
        boolean check;
        String error;
        Object[] data = AnalyticsUtils.checkRequestParams(context, actionType, timestamp);
        check = (boolean) data[0];
        error = (String) data[1];
        if (!check) {
            AnalyticsLogger.logError(1004, jsonBody.toString(), -101, error);

            return;
        }

        // The Retrofit API is created only after the check passes, so a rejected update builds no
        // client.
        AnalyticsApi api = RetrofitFactory.createApi(url);

        api.sendWatchLog(jsonBody).enqueue(new Callback<WatchSessionResponse>() {
            @Override
            public void onResponse(Call<WatchSessionResponse> call, Response<WatchSessionResponse> response) {
                if (response.isSuccessful()) {
                    // 응답 성공
                    WatchSessionResponse body = response.body();
                    String reason = extractMessage(body);

                    // An accepted reply needs no further work: the reply's session is neither read
                    // nor stored on update.
                    if (isSuccess(body)) {
                        AnalyticsLogger.logDebug("WatchLog update success.");
                    } else {
                        AnalyticsLogger.logError(1004, jsonBody.toString(), -201, reason);

                        // report to server
                        try {
                            // A server rejection is resent as ERROR with the same message.
                            // reportError rereads the stored session, so the report is sent only
                            // while that value does not read as "error".
                            WatchLogRequest.this.reportError(context, "-201", reason);
                        } catch (Exception e) {
                            AnalyticsLogger.handleException(e);
                        }
                    }
                } else {
                    // 응답 실패
                    try {
                        AnalyticsLogger.logError(1004, jsonBody.toString(), -201, response.errorBody().toString());
                    } catch (Exception e) {
                        AnalyticsLogger.logError(1004, jsonBody.toString(), -201, "Error");
                    }
                }
            }

            @Override
            public void onFailure(Call<WatchSessionResponse> call, Throwable t) {
                // 통신 실패
                AnalyticsLogger.logError(1004, jsonBody.toString(), -999, "Unknown error");

                // report to server
                try {
                    WatchLogRequest.this.reportError(context, "-999", "Unknown error");
                } catch (Exception e) {
                    AnalyticsLogger.handleException(e);
                }
            }
        });
    }

    /**
     * Sends an ERROR event with the given code and text and fills the rest of the body from the
     * same shared fields as the other two calls. It returns without logging on a null context, an
     * empty code or text, or an empty URL, and with a debug message when no session is stored. Its
     * own failures are logged under 1005 and are never resent, so an error report never triggers
     * another report.
     */
    public void reportError(Context context, String errorCode, String errorLog) {
        if (context == null) {
            return;
        }
        if (AnalyticsUtils.isEmpty(errorCode)) {
            return;
        }
        if (AnalyticsUtils.isEmpty(errorLog)) {
            return;
        }

        String url = KcpaData.urlWatchLog;
        if (AnalyticsUtils.isEmpty(url)) {
            return;
        } else {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }

        String watchSession = AnalyticsUtils.getWatchSession(context);
        if ("error".equalsIgnoreCase(watchSession)) {
            AnalyticsLogger.logDebug("Watch session is null.\nWatchLog.startWatch method was not called.");

            return;
        }
        String timestamp = AnalyticsUtils.getTimestamp(context);

        AnalyticsApi api = RetrofitFactory.createApi(url);
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("auth_token", KcpaData.authToken);
        AnalyticsUtils.logIfEmpty("auth_token", KcpaData.authToken);
        jsonBody.addProperty("access_session", AnalyticsUtils.getAccessSession(context));
        AnalyticsUtils.logIfEmpty("access_session", AnalyticsUtils.getAccessSession(context));
        jsonBody.addProperty("watch_session", watchSession);
        AnalyticsUtils.logIfEmpty("watch_session", watchSession);
        jsonBody.addProperty("action_type", "ERROR");
        AnalyticsUtils.logIfEmpty("action_type", "ERROR");
        jsonBody.addProperty("user_id", KcpaData.userId);
        AnalyticsUtils.logIfEmpty("user_id", KcpaData.userId);
        jsonBody.addProperty("user_type", KcpaData.userType);
        AnalyticsUtils.logIfEmpty("user_type", KcpaData.userType);
        jsonBody.addProperty("cp", KcpaData.cp);
        AnalyticsUtils.logIfEmpty("cp", KcpaData.cp);
        jsonBody.addProperty("category", KcpaData.category);
        AnalyticsUtils.logIfEmpty("category", KcpaData.category);
        jsonBody.addProperty("series_name", KcpaData.seriesName);
        AnalyticsUtils.logIfEmpty("series_name", KcpaData.seriesName);
        jsonBody.addProperty("season_name", KcpaData.seasonName);
        AnalyticsUtils.logIfEmpty("season_name", KcpaData.seasonName);
        jsonBody.addProperty("episode_name", KcpaData.episodeName);
        AnalyticsUtils.logIfEmpty("episode_name", KcpaData.episodeName);
        jsonBody.addProperty("episode_num", KcpaData.episodeNum);
        AnalyticsUtils.logIfEmpty("episode_num", "" + KcpaData.episodeNum);
        jsonBody.addProperty("asset_id", KcpaData.assetId);
        AnalyticsUtils.logIfEmpty("asset_id", KcpaData.assetId);
        jsonBody.addProperty("collection_name", KcpaData.collectionName);
        AnalyticsUtils.logIfEmpty("collection_name", KcpaData.collectionName);
        jsonBody.addProperty("service_type", KcpaData.serviceType);
        AnalyticsUtils.logIfEmpty("service_type", KcpaData.serviceType);
        jsonBody.addProperty("playback_position", PlaybackData.playbackPosition);
        AnalyticsUtils.logIfEmpty("playback_position", "" + PlaybackData.playbackPosition);
        jsonBody.addProperty("subtitle_lang", PlaybackData.subtitleLang);
        AnalyticsUtils.logIfEmpty("subtitle_lang", PlaybackData.subtitleLang);
        jsonBody.addProperty("audio_lang", PlaybackData.audioLang);
        AnalyticsUtils.logIfEmpty("audio_lang", PlaybackData.audioLang);
        jsonBody.addProperty("server_name", KcpaData.serverName);
        AnalyticsUtils.logIfEmpty("server_name", KcpaData.serverName);
        jsonBody.addProperty("bitrate", PlaybackData.bitrate);
        AnalyticsUtils.logIfEmpty("bitrate", PlaybackData.bitrate);
        // Only this request fills error_code and error_log. The callers in this class pass "-201"
        // with the server's message, or "-999" with "Unknown error".
        jsonBody.addProperty("error_code", errorCode);
        jsonBody.addProperty("error_log", errorLog);
        jsonBody.addProperty("timestamp", timestamp);
        jsonBody.addProperty("parent_id", KcpaData.parentId);
        AnalyticsUtils.logIfEmpty("parent_id", KcpaData.parentId);
        jsonBody.addProperty("is_finish", KcpaData.isFinish);

        // check input params
        boolean check;
        String error;
        // The check uses the literal "ERROR", which matches the action_type placed in the body.
        Object[] data = AnalyticsUtils.checkRequestParams(context, "ERROR", timestamp);
        check = (boolean) data[0];
        error = (String) data[1];
        if (!check) {
            AnalyticsLogger.logError(1005, jsonBody.toString(), -101, error);

            return;
        }

        api.sendWatchLog(jsonBody).enqueue(new Callback<WatchSessionResponse>() {
            @Override
            public void onResponse(Call<WatchSessionResponse> call, Response<WatchSessionResponse> response) {
                if (response.isSuccessful()) {
                    // 응답 성공
                    WatchSessionResponse body = response.body();
                    // The extracted message is not used here, and a reply not accepted as success
                    // is not logged by this callback.
                    extractMessage(body);

                    if (isSuccess(body)) {
                        AnalyticsLogger.logDebug("WatchLog error success.");
                    }
                } else {
                    // 응답 실패
                    try {
                        AnalyticsLogger.logError(1005, jsonBody.toString(), -201, response.errorBody().toString());
                    } catch (Exception e) {
                        AnalyticsLogger.logError(1005, jsonBody.toString(), -201, "Error");
                    }
                }
            }

            @Override
            public void onFailure(Call<WatchSessionResponse> call, Throwable t) {
                // Transport failures are logged with -999 and are not resent, unlike the failures
                // in startWatch and updateWatch.
                AnalyticsLogger.logError(1005, jsonBody.toString(), -999, "Unknown error");
            }
        });
    }
}
