// Stand-in for AppsFlyer's optional licence-verification library, which no registry here serves; the AppsFlyer SDK calls it, and the JVM (unlike ART) can't load that SDK's caller without it. Google Play's licensing service is not reachable here, so every check fails.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception exception);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("Google Play licensing service unavailable"));
    }
}
