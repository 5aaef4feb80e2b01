// Stand-in for the Tremor Video SDK's ad state listener, which no registry here serves.
package com.tremorvideo.sdk.android.videoad;

public interface TremorAdStateListener {
    void sdkInitialized();
    void sdkDestroyed();
    void adReady(boolean ready);
    void adStart();
    void adImpression();
    void adComplete(boolean shown, int rejectReason);
    void adClickThru();
    void adSkipped();
    void adVideoStart(int id);
    void adVideoFirstQuartile(int id);
    void adVideoMidPoint(int id);
    void adVideoThirdQuartile(int id);
    void adVideoComplete(int id);
    void leftApp();
}
