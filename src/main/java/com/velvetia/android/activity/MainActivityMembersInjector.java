/*
 * Assigns a supplied OneTrustManager to a MainActivity's oneTrust field, overwriting any earlier
 * value.
 */
package com.velvetia.android.activity;

import com.velvetia.android.util.OneTrustManager;

public final class MainActivityMembersInjector {
    public static void injectHelper(MainActivity instance, OneTrustManager instanceHelper) {
        instance.oneTrust = instanceHelper;
    }
}
