/*
 * Static wrappers over android.util.Log. Each one passes the message through String.valueOf, so a
 * null message is logged as the text null.
 */
package com.velvetia.android.common;

import android.util.Log;

/**
 * The older stack's logger: writes to Logcat under the caller's tag.
 */
public class ODKLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
