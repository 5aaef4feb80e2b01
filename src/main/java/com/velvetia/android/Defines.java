package com.velvetia.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install-scoped device id (sent as idfv): made once, then kept in the app's preferences.
 */
public final class Defines {
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    private Defines() {
    }

    public static synchronized String uniqueID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String uniqueId = prefs.getString(PREF_UNIQUE_ID, null);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_UNIQUE_ID, uniqueId).apply();
        }
        return uniqueId;
    }
}
