/*
 * Wraps the Tremor video SDK as an AdsView. requestAds sends a request event to analytics,
 * registers this view as the SDK's state listener and loads an ad. When adReady reports success,
 * the ad is shown on the host activity. The SDK callbacks are turned into the base class's
 * eventLoaded, eventStart, eventClick, eventEnd and eventFail calls, plus analytics events.
 * didFinish reports the outcome and detaches this view from its parent. startUp initializes the
 * SDK and is independent of any instance.
 */
package com.velvetia.android.advertisement;

import android.content.Context;
import android.view.ViewGroup;

import com.velvetia.android.ApplicationController;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.utils.AnalyticLog;
import com.tremorvideo.sdk.android.videoad.TremorAdStateListener;
import com.tremorvideo.sdk.android.videoad.TremorVideo;

public class TremorVideoAdsView extends AdsView implements TremorAdStateListener {

    /**
     * If initialize throws, the error is logged and initialize is called a second time with no
     * guard, so a second exception reaches the caller.
     */
    public static void startUp(Context context) {
    	try {
    		TremorVideo.initialize(context, "YOUR_TREMOR_APP_ID");
            ODKLog.d("Tremor", "Startup " + TremorVideo.getSDKVersion());
		} catch (Exception e) {
			ODKLog.d("Tremor", "Tremor init exception: " + e.getMessage());
			// do retry
			TremorVideo.initialize(context, "YOUR_TREMOR_APP_ID");
		}
    }

    @Override
    public void sdkInitialized() {
    }

    @Override
    public void sdkDestroyed() {
    }

    @Override
    public void adImpression() {
        ODKLog.d("Tremor", "!!!!! tremor - adImpression !!!!!");

        // The SDK's impression is what this view reports as "loaded".
        eventLoaded();
    }

    @Override
    public void adStart() {
        ODKLog.d("Tremor", "!!!!! tremor - adStart !!!!!");
    }

    @Override
    public void adComplete(boolean shown, int rejectReason) {
        ODKLog.d("Tremor", "!!!!! tremor - adComplete !!!!!");

        // A shown ad only sends analytics here and does not call didFinish; the end is reported by
        // adVideoComplete or adSkipped.
        if (shown == true) {        
            ODKLog.d("Tremor","Tremor Ad shown successfully");
            // Every trackEvent call in this file sends "ads", an action name, "Ads/<category>",
            // the slug and "Program/<category>/<slug>". All of these are read from the AnalyticLog
            // singleton at the moment of the call.
            AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Tremor_Complete", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
        } else {
            // A reject reason of 0 is treated as no fill and is only logged, while any other value
            // also sends Tremor_Error. Both cases end as a failure.
            if (rejectReason == 0) {
                ODKLog.d("Tremor","Tremor Ad failed to show: No Ads available");
            } else {
                ODKLog.d("Tremor","Tremor Ad failed to show: Error occurred");
                AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Tremor_Error", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);
            }

            didFinish(false);
        }
    }

    @Override
    public void adClickThru() {
        AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Tremor_ClickThru", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);

        eventClick();
    }

    @Override
    public void adSkipped() {
        ODKLog.d("Tremor", "!!!!! tremor - adSkipped !!!!!");

        AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Tremor_Skipped", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);

        // A skip ends the ad normally through eventEnd, not as a failure.
        didFinish(true);
    }

    @Override
    public void adVideoFirstQuartile(int id) {
    }

    @Override
    public void adVideoMidPoint(int id) {
    }

    @Override
    public void adVideoThirdQuartile(int id) {
    }

    @Override
    public void adVideoComplete(int id) {
        ODKLog.d("Tremor", "!!!!! tremor - adVideoComplete !!!!!");

        didFinish(true);
    }

    @Override
    public void adVideoStart(int id) {

        AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Tremor_VideoStart", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);

    }

    @Override
    public void leftApp() {
    }

    @Override
    public void adReady(boolean ready) {
        ODKLog.d("Tremor", "!!!!! tremor - adReady !!!!!");

    	// eventStart fires before showAd, so listeners see the start even if showAd then throws
    	// and the ad ends up as a failure.
    	if(ready) {
    		try {
    			AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Tremor_ReadySuccess", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);

    	        eventStart();
    			// activity comes from the AdsView base class.
    			TremorVideo.showAd(activity, 0);
    		} catch(Exception e) {
    			ODKLog.e( "Tremor", "Error showing ad." );
    			didFinish(false);
    		}
    	} else {
    		ODKLog.e( "Tremor", "Error adReady" );
    		didFinish(false);
    	}
    }

    public TremorVideoAdsView(Context context) {
        super(context);
    }

    @Override
    public void requestAds() {

    	try {
            AnalyticLog.getInstance().trackEvent(ApplicationController.getInstance().getApplicationContext(), "ads", "Tremor_Request", "Ads/" + AnalyticLog.getInstance().currentCategory, AnalyticLog.getInstance().slug, "Program/" + AnalyticLog.getInstance().currentCategory + "/" + AnalyticLog.getInstance().slug);

    		// The listener is registered before loadAd, so adReady and the other callbacks reach
    		// this instance.
    		TremorVideo.setAdStateListener( this );
            TremorVideo.loadAd();
    	} catch (Exception e) {
    		ODKLog.v( "Tremor", "Tremor: load ad exception: " + e.getMessage() );
    		didFinish(false);
    	}
    }

    @Override
    public void cancel() {
    	try {
            ODKLog.d("Tremor", "Cancel");
    		// Both stop calls share one try, so if the first one throws, stopAd is skipped.
    		TremorVideo.stop();
    		TremorVideo.stopAd();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * true calls eventEnd and false calls eventFail. Then the view is removed on the UI thread,
     * because the view hierarchy may only be changed there.
     */
    private void didFinish(Boolean is_finished) {
        if (is_finished) {
            eventEnd();
        } else {
            eventFail();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the view has no parent, nothing is removed.
                if (TremorVideoAdsView.this.getParent() != null) {
                    try {
                        ((ViewGroup)TremorVideoAdsView.this.getParent()).removeView(TremorVideoAdsView.this);
                    } catch (Exception e) {
                    	e.printStackTrace();

                    }
                }
            }
        });
    }
}
