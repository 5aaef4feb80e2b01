// Stand-in for the Xiaomi GetApps install-referrer library, which no registry here serves: only the listener type the AppsFlyer SDK implements, so the JVM (unlike ART) can load that SDK; with no GetAppsReferrerClient, the SDK skips that store.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
