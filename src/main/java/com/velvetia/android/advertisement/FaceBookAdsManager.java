/*
 * Shared holder for the latest Facebook in-stream ad view and the broadcast action that the view
 * uses to report its status.
 */
package com.velvetia.android.advertisement;

import android.app.Activity;

public class FaceBookAdsManager {
    private static FaceBookAdsManager instance = new FaceBookAdsManager();
    private FacebookVideoAdsView mAdsFacebookView;
    /**
     * Intent action for the broadcasts FacebookVideoAdsView sends, with a "status" extra of
     * loaded, error, clicked or completed.
     */
    public static String FacebookVideoAdsIntent = "com.velvetia.android.facebook.adsevent";

    public static FaceBookAdsManager getInstance() {
        return instance;
    }

    /**
     * Creates a new ad view for each call and starts loading at once; only the latest view is kept
     * for cancellation.
     */
    public FacebookVideoAdsView requestFacebookAds(Activity context) {
        mAdsFacebookView = new FacebookVideoAdsView(context);
        mAdsFacebookView.requestAds();

        return mAdsFacebookView;
    }

    public void cancelFacebookAdsView() {
        if (mAdsFacebookView != null) {
            mAdsFacebookView.removeFacebookVideoAdsView();
        }
    }
}
