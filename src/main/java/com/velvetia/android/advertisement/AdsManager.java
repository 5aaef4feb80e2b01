/*
 * Single shared entry point that starts TremorVideoAdsView, creates a new ads view for each
 * request and cancels the most recent one.
 */
package com.velvetia.android.advertisement;

import android.app.Activity;
import android.content.Context;

public class AdsManager {
    private static AdsManager instance = new AdsManager();

    private AdsView adsView;

    public static AdsManager getInstance() {
        return instance;
    }

    public void startUp(Context context) {
        TremorVideoAdsView.startUp(context);
    }

    /**
     * Each call replaces the stored view, so cancelAds affects only the latest request.
     */
    public AdsView requestAds(Activity context) {
        adsView = new TremorVideoAdsView(context);
        adsView.requestAds();
        return adsView;
    }

    /**
     * Does nothing before the first request; an exception from cancel is printed instead of
     * thrown.
     */
    public void cancelAds() {
        if (adsView == null) {
            return;
        }

        try {
            adsView.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
