// Stand-in for the Tremor Video SDK, which no registry here serves: a load reports no ad ready.
package com.tremorvideo.sdk.android.videoad;

import android.app.Activity;
import android.content.Context;

public final class TremorVideo {
    private static TremorAdStateListener listener;

    private TremorVideo() {}

    public static void initialize(Context context, String appId) {}

    public static String getSDKVersion() { return "stand-in"; }

    public static void setAdStateListener(TremorAdStateListener adStateListener) { listener = adStateListener; }

    public static void loadAd() {
        if (listener != null) listener.adReady(false);
    }

    public static void showAd(Activity activity, int requestCode) {}

    public static void stop() {}

    public static void stopAd() {}
}
