/*
 * Keeps the SDK's per-install identifiers in PreferenceStore and validates calls before a request
 * is sent. The device id and watch session are created on first read and then persisted, so later
 * reads return the same value until it is cleared or overwritten. The access session is only
 * stored, cleared or read here. The two check methods return a Boolean flag and a message, testing
 * in a fixed order so that the first failure decides the message.
 */
package com.cytarix.analytics.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cytarix.analytics.StringResources;
import com.cytarix.analytics.core.KcpaData;
import com.cytarix.analytics.core.RequestStatus;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class AnalyticsUtils {

    /**
     * Returns the stored id when there is one. Otherwise it derives a name-based UUID from
     * ANDROID_ID, or from the IMEI for the listed value, falls back to a random string if that
     * step throws, and persists the result.
     */
    public static final String getDeviceId(Context context) {

        String deviceId = PreferenceStore.getPreference(context, "deviceId", "");

        if (isEmpty(deviceId)) {
            final String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            try {
                UUID uuid;
                // 여러 기기에서 동일하게 반환되는 ANDROID_ID 값이면 IMEI를 사용
                if (!"9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                } else {
                    final String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
                    uuid = UUID.nameUUIDFromBytes(imei.getBytes("utf8"));
                }
                deviceId = uuid.toString();
            } catch (Exception e) {
                AnalyticsLogger.handleException(e);
            }

            // Reached when the UUID step threw, for instance on a null ANDROID_ID or IMEI, which
            // leaves deviceId empty. The alphabet has 63 characters, matching nextInt(63), so any
            // of them can be drawn.
            if(isEmpty(deviceId)){
                SecureRandom random = new SecureRandom();
                StringBuilder builder = new StringBuilder(40);
                for (int i = 0; i < 40; ++i) {
                    builder.append("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(63)));
                }

                deviceId = builder.toString();
            }

            PreferenceStore.setPreference(context, "deviceId", deviceId);
        }

        return deviceId;
    }

    /**
     * Formats the current instant in UTC with millisecond precision. A new SimpleDateFormat is
     * created per call, so no instance of that non-thread-safe class is shared.
     */
    public static final synchronized String getTimestamp(Context context) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        return dateFormat.format(date);
    }

    public static final String getAccessSession(Context context) {
        return PreferenceStore.getPreference(context, "accessSession", "");
    }

    public static final void clearAccessSession(Context context) {
        PreferenceStore.setPreference(context, "accessSession", "");
    }

    public static final void clearReadSession(Context context) {
        PreferenceStore.setPreference(context, "readSession", "");
    }

    public static final void clearWatchSession(Context context) {
        PreferenceStore.setPreference(context, "watchSession", "");
    }

    public static final void setAccessSession(Context context, String accessSession) {
        PreferenceStore.setPreference(context, "accessSession", accessSession);
    }

    /**
     * Clears and then rereads, so it returns an empty string whenever the synchronous commit
     * succeeded; InitRequest calls it to drop the old session before authenticating.
     */
    public static final String renewAccessSession(Context context) {
        clearAccessSession(context);
        return getAccessSession(context);
    }

    /**
     * Generates and stores a session on first use, then rereads it, so the returned value is
     * exactly what was persisted.
     */
    public static final String getWatchSession(Context context) {

        String watchSession = PreferenceStore.getPreference(context, "watchSession", "");

        if (isEmpty(watchSession)) {
            generateWatchSession(context);
            watchSession = PreferenceStore.getPreference(context, "watchSession", "");
        }

        return watchSession;
    }

    /**
     * Overwrites any existing watch session with 40 random characters from the same alphabet as
     * the device id fallback.
     */
    public static final void generateWatchSession(Context context) {

        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(40);
        for (int i = 0; i < 40; ++i) {
            builder.append("-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(63)));
        }

        PreferenceStore.setPreference(context, "watchSession", builder.toString());
    }

    public static final void setWatchSession(Context context, String data) {
        PreferenceStore.setPreference(context, "watchSession", data);
    }

    public static final void logIfEmpty(String columnName, String value) {

        if(isEmpty(value)){
            AnalyticsLogger.logNullParam(columnName);
        }
    }

    /**
     * Null and the empty string count as empty; whitespace-only text does not.
     */
    public static final boolean isEmpty(String str) {

        if (str == null)
            return true;

        if ("".equals(str))
            return true;

        return false;
    }

    /**
     * Returns {true, ""} only when every check passes. A START action skips the access session
     * check, so START with a token, an app key and params passes even while the access session is
     * empty.
     */
    public static final Object[] checkStartParams(Context context, String actionType, String params){

        if(isEmpty(KcpaData.authToken)){
            return new Object[] { false, context.getString(StringResources.authTokenMissing) };

        }else if(!"START".equals(actionType) && isEmpty(getAccessSession(context))){
            return new Object[] { false, context.getString(StringResources.accessSessionMissing) };

        }else if(isEmpty(KcpaData.appKey)){
            return new Object[] { false, context.getString(StringResources.appKeyMissing) };

        }else if(isEmpty(actionType)){
            return new Object[] { false, context.getString(StringResources.actionMissing) };

        }else if(isEmpty(params)){
            return new Object[] { false, context.getString(StringResources.paramMissing) };
        }

        return new Object[] { true, "" };
    }

    /**
     * Unlike checkStartParams, this always requires an access session and a non-empty
     * RequestStatus, and never checks the app key; a missing auth token masks every later failure.
     */
    public static final Object[] checkRequestParams(Context context, String actionType, String params){

        if(isEmpty(KcpaData.authToken)){
            return new Object[] { false, context.getString(StringResources.authTokenMissing) };

        }else if(isEmpty(RequestStatus.getStatus(context))){
            return new Object[] { false, context.getString(StringResources.statusInvalid) };

        }else if(isEmpty(getAccessSession(context))){
            return new Object[] { false, context.getString(StringResources.accessSessionMissing) };

        }else if(isEmpty(actionType)){
            return new Object[] { false, context.getString(StringResources.actionMissing) };

        }else if(isEmpty(params)){
            return new Object[] { false, context.getString(StringResources.paramMissing) };
        }

        return new Object[] { true, "" };
    }
}
