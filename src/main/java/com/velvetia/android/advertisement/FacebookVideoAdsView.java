/*
 * Loads a Facebook in-stream video ad into the activity's R.id.facebook_layout container and
 * reports each outcome as a broadcast. requestAds sizes the ad from the container's measured size
 * and starts loading. The SDK listener callbacks then log analytics events and call an event
 * method. Each event method sends a FaceBookAdsManager.FacebookVideoAdsIntent broadcast with a
 * "status" extra. Error and completion also empty the container on the UI thread.
 */
package com.velvetia.android.advertisement;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.velvetia.android.ApplicationController;
import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.utils.AnalyticLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookVideoAdsView extends FrameLayout implements InstreamVideoAdListener{
    private static final String TAG = "FacebookVideoAdsView";

    private InstreamVideoAdView mAdView;
    private FrameLayout mFrameLayout;
    /**
     * The hosting activity supplies the container lookup, resources, broadcasts and UI-thread
     * posting.
     */
    private Activity mContext;

    public FacebookVideoAdsView(Activity context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Divides by screen density and truncates: 1080 px at density 3.0 gives 360 dp.
     */
    private int pxToDP(int px) {
        float density = mContext.getResources().getDisplayMetrics().density;

        return (int)(px / density);
    }

    /**
     * Any exception here is reported as an error broadcast. This includes a null container when
     * the activity has no R.id.facebook_layout, since its measured size is read at once.
     */
    public void loadInstreamAd() {
        try {
            mFrameLayout = (FrameLayout) mContext.findViewById(R.id.facebook_layout);
            mAdView = new InstreamVideoAdView(
                    mContext,
                    mContext.getResources().getString(R.string.facebook_placement_id),
                    new AdSize(pxToDP(mFrameLayout.getMeasuredWidth()), pxToDP(mFrameLayout.getMeasuredHeight()))
            );
            // These log this view's own measured size, not the size of the container used for
            // AdSize.
            ODKLog.d(TAG, "mAdview width = " + getMeasuredWidth());
            ODKLog.d(TAG, "mAdview height = " + getMeasuredHeight());

            mAdView.setAdListener(this);
            mAdView.loadAd();

            AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Facebook_Ads_loadAd", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
        } catch(Exception e) {
            eventAdError();
        }
    }

    @Override
    public void onAdVideoComplete(Ad ad) {
        ODKLog.d(TAG, "onAdVideoComplete = " + ad.toString());
        AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Facebook_Ads_Complete", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
        eventAdVideoComplete();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        ODKLog.d(TAG, "adError = " + adError.getErrorCode());
        ODKLog.d(TAG, "adError = " + adError.getErrorMessage());
        AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Facebook_Ads_Error", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
        eventAdError();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            ODKLog.d(TAG, "onAdLoaded = " + ad.toString());
            // The ad view joins the container only after a successful load, and a failure while
            // showing is turned into an error broadcast.
            mFrameLayout.addView(mAdView);
            mAdView.show();

            AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Facebook_Ads_AdLoaded", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
            // The ads-available preference is set only after the ad is added and shown without an
            // exception.
            UserPreferences.getInstance().setPrefFacebookAdsAvailable(true);
            eventAdLoaded();
        } catch (Exception e) {
            eventAdError();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        ODKLog.d(TAG, "onAdClicked = " + ad.toString());
        AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Facebook_Ads_AdClicked", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
        eventAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Impressions are only logged, with no broadcast or analytics event.
        ODKLog.d(TAG, "onLoggingImpression = " + ad.toString());
    }

    /**
     * @note facebook ads load
     */
    public void requestAds() {
        loadInstreamAd();
    }

    public void eventAdLoaded() {
        ODKLog.d(TAG, "eventAdLoaded");
        Intent intent = new Intent(FaceBookAdsManager.FacebookVideoAdsIntent);
        intent.putExtra("status", "loaded");
        mContext.sendBroadcast(intent);
    }

    /**
     * @note facebook ads error
     */
    public void eventAdError() {
        removeFacebookVideoAdsView();
        ODKLog.d(TAG, "eventError");
        Intent intent = new Intent(FaceBookAdsManager.FacebookVideoAdsIntent);
        intent.putExtra("status", "error");
        mContext.sendBroadcast(intent);
    }

    /**
     * @note facebook ads clicked
     */
    public void eventAdClicked() {
        ODKLog.d(TAG, "eventAdClicked");
        Intent intent = new Intent(FaceBookAdsManager.FacebookVideoAdsIntent);
        intent.putExtra("status", "clicked");
        mContext.sendBroadcast(intent);
    }

    /**
     * Like eventAdError, clears the container first, then broadcasts "completed".
     */
    public void eventAdVideoComplete() {
        removeFacebookVideoAdsView();
        ODKLog.d(TAG, "eventAdVideoComplete");
        Intent intent = new Intent(FaceBookAdsManager.FacebookVideoAdsIntent);
        intent.putExtra("status", "completed");
        mContext.sendBroadcast(intent);
    }

    private List<String> getTestDeviceList() {
        List<String> testdeviceList = new ArrayList<>();

        testdeviceList.add("c61f29c7df2c6aa25f2c7d1e4f5c789e");
        testdeviceList.add("16d03930f56aae138a13f4e69456c2f6");

        return testdeviceList;
    }

    /**
     * Uses runOnUiThread, so it can be called from any thread; on the UI thread it runs at once.
     * Before any load it does nothing, because the container field is still null.
     */
    public void removeFacebookVideoAdsView() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFrameLayout != null) {
                    try {
                        mFrameLayout.removeAllViews();
                        mFrameLayout.invalidate();
                        ODKLog.d(TAG, "remove");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
