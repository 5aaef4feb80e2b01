/*
 * Callbacks an ad player uses to report start, load, click, error and completion.
 */
package com.velvetia.android.advertisement;

public interface OnAdListener {
    void onStarted();
    void onAdCompleted();
    void onAllAdsCompleted();
    void onAdLoaded();
    void onAdError(int code);
    void onAdClicked();
}
