/*
 * Host callbacks; onUpdateSecondsOfUpdate returns position and duration in milliseconds.
 */
package com.velvetia.android.advertisement.v2;

import com.velvetia.android.utils.Pair;

public interface AdsControllerListener {
    void onWillShowAds();
    void onEndedAds();
    Pair<Long, Long> onUpdateSecondsOfUpdate();
}
