/*
 * Reads and writes string values in the private KCPA_pref SharedPreferences file, which holds the
 * device id and session values.
 */
package com.cytarix.analytics.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static final String getPreference(Context context, String key, String defaultValue) {

        SharedPreferences pref = context.getSharedPreferences("KCPA_pref", Context.MODE_PRIVATE);
        String value = pref.getString(key, defaultValue);

        return value;
    }

    public static final boolean setPreference(Context context, String key, String value) {

        SharedPreferences pref = context.getSharedPreferences("KCPA_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);

        // commit writes synchronously and returns whether it succeeded, so a read right after sees
        // the new value.
        return edit.commit();
    }
}
