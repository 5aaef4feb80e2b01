/*
 * Full-screen activity that plays a pod of ads, trying several ad networks in turn. It is started
 * with the extras adtag, podcount and ispreroll, and each call to next() picks one source from
 * tryCount. The first podCount tries use Facebook, and later tries use the Google AdView for
 * pre-roll or Tremor otherwise. Loaded events from the two broadcast receivers and from the
 * AdView's OnAdListener callbacks raise currentCount, while end, fail and error events call
 * next(). When enough ads have loaded or the tries run out, quit() broadcasts kClosedAdsEvent with
 * is_complete and finishes the activity.
 */
package com.velvetia.android.advertisement.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.advertisement.AdView;
import com.velvetia.android.advertisement.AdsManager;
import com.velvetia.android.advertisement.FaceBookAdsManager;
import com.velvetia.android.advertisement.OnAdListener;
import com.velvetia.android.common.SwipeActivity;
import com.velvetia.android.common.CastController;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.common.VideoController2;

import java.util.Locale;

public class AdsActivity extends SwipeActivity implements OnAdListener {

    private AdView adView;
    private String adTag;
    private ProgressBar progressIndicator;
    private TextView progressText;
    private Integer podCount;
    /**
     * Counts ads loaded from any source. It drives both the progress text and the completion check
     * in next() and quit().
     */
    private Integer currentCount;
    /**
     * Counts calls to next() that passed the isActive check; once it exceeds twice podCount, the
     * activity quits.
     */
    private Integer tryCount;
    private Boolean isFirstCall;
    private Boolean isPreroll;
    /**
     * True between starting a request and quit(). While it is true, onPause keeps the receivers
     * registered, so events still arrive when an ad's UI covers this activity.
     */
    private Boolean isShowedUp;
    private Boolean isActive;
    private RelativeLayout mAdslayout;
    private Boolean isQuitted;
    /**
     * Set when Facebook or Tremor is chosen. When the activity resumes with it set, next() moves
     * on to the following attempt.
     */
    private Boolean isOverActivity;

    private BroadcastReceiver mTremorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status");
			ODKLog.d("Tremor", "Tremor event = " + status);
			
			// A null status would throw here. Both "end" and "fail" advance to the next attempt,
			// and "loaded" counts an ad.
			if (status.compareToIgnoreCase("begin") == 0) {
				
			} else if (status.compareToIgnoreCase("end") == 0) {
				next();
			} else if (status.compareToIgnoreCase("fail") == 0) {
				next();
			} else if (status.compareToIgnoreCase("click") == 0) {
				
			} else if (status.compareToIgnoreCase("loaded") == 0) {
				currentCount++;
			}
		}
	};
	
	private BroadcastReceiver mFacebookReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("status");
			
			if (status.compareToIgnoreCase("loaded") == 0) {
				// Hides google_layout when a Facebook ad has loaded, then counts that ad.
				mAdslayout.setVisibility(View.GONE);
				currentCount++;
			} else if (status.compareToIgnoreCase("completed") == 0) {
				next();
			} else if (status.compareToIgnoreCase("clicked") == 0) {
				
			} else if (status.compareToIgnoreCase("error") == 0) {
				next();
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        Intent intent = getIntent();
        adTag = intent.getStringExtra("adtag");
        // podcount defaults to 1 when the intent has no such extra.
        podCount = intent.getIntExtra("podcount", 1);
        isPreroll = intent.getBooleanExtra("ispreroll", false);

        adView = (AdView)findViewById(R.id.adview);
        adView.setOnAdListener(this);

        progressText = (TextView)findViewById(R.id.progressText);
        progressText.setText("Playing AD 1 of " + podCount);

        progressIndicator = (ProgressBar)findViewById(R.id.progressIndicator);

        isFirstCall = true;
        currentCount = 0;
        tryCount = 0;
        isShowedUp = false;
        isActive = true;
        isQuitted = false;
        isOverActivity = false;
        ODKLog.d("Tremor", "isOverActivity 2... "+isOverActivity);

        mAdslayout = (RelativeLayout)findViewById(R.id.google_layout);
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// Keeps the main player and any cast session paused while ads play.
		VideoController2.getInstance().pausePlayer(false);
		if (CastController.getInstance().IsLaunched()) CastController.getInstance().Pause(false);
		
		if (Build.VERSION.SDK_INT < 19) {
			getWindow().getDecorView().setSystemUiVisibility(8);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(0x00001000 | 0x00000400 | 0x00000200 | 0x00000100 | 0x00000004 | 0x00000002);
		}

        // The register helpers unregister first, so repeated resumes never register a receiver
        // twice.
        registerTremorReceiver();
		registerFacebookReceiver();
        ODKLog.d("Tremor", "AdsActivity onResume - isOverActivity = "+isOverActivity);
        
        isActive = true;
        if (isOverActivity) {
        	isOverActivity = false;
        	next();
        }

        adView.ResumeEvent();

        // The first resume starts the first ad.
        if (isFirstCall) {
            isFirstCall = false;
            ODKLog.d("ADSNEXT", "NEXT #6");
            next();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		ODKLog.d("Tremor", "AdsActivity onPause");
		isActive = false;
        adView.PauseEvent();
		
		// If an ad is in progress, the receivers stay registered.
		if (isShowedUp) return;
		
		unregisterTremorReceiver();
		unregisterFacebookReceiver();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the ad pod cannot be dismissed with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) return true;
		
		return super.onKeyDown(keyCode, event);
	}

    private void next() {
    	VideoController2.getInstance().pausePlayer(false);
		if (CastController.getInstance().IsLaunched()) CastController.getInstance().Pause(false);
		
		ODKLog.d("Tremor", "AdsActivity - next");
    	// While paused, next() does nothing and does not count a try, but the player is still
    	// paused above.
    	if (!isActive) return;

        tryCount++;
        ODKLog.d("Tremor", "AdsActivity - next"+tryCount+"/"+currentCount+"/"+podCount);
        // With podCount 2: tries 1 and 2 use Facebook, tries 3 and 4 use Google if isPreroll is
        // set or Tremor if not, and try 5 quits. Reaching 2 loaded ads quits at once.
        if (currentCount >= podCount || tryCount > podCount * 2) {
            ODKLog.d("ADSNEXT", "QUIT #1");
            quit();
        }else{

            isShowedUp = true;

            progressIndicator.setVisibility(View.VISIBLE);
            progressText.setText(String.format(Locale.US, "Playing AD %d of %d", currentCount + 1, podCount));

            // Clears every source before a new request, so no earlier request can still report
            // back.
            AdsManager.getInstance().cancelAds();
            adView.Clear();
            FaceBookAdsManager.getInstance().cancelFacebookAdsView();

            if (tryCount <= podCount){
                ODKLog.d("IMA", "Start Ad Facebook "+podCount+"/"+tryCount);
                isOverActivity = true;
                final AdsActivity activity = this;
                runOnUiThread(()->FaceBookAdsManager.getInstance().requestFacebookAds(activity));

            }else if ((isPreroll == true && tryCount <= podCount * 2) || (isPreroll == false && tryCount > podCount * 2)) {

                ODKLog.d("IMA", "Start Ad Google " + podCount + "/" + tryCount);
                isOverActivity = false;
                final AdsActivity activity = this;
                runOnUiThread(()->adView.StartAd(activity.adTag));

            } else {
                ODKLog.d("IMA", "Start Ad Tremor " + podCount + "/" + tryCount);
                isOverActivity = true;
                final AdsActivity activity = this;
                runOnUiThread(()->AdsManager.getInstance().requestAds(activity));
            }
        }
    }
    private void quit() {
    	// Repeated calls do nothing, so the closed broadcast is sent only once.
    	if (isQuitted) return;
    	isQuitted = true;

        ODKLog.d("ADSNEXT", "quit");

        isShowedUp = false;
        adView.Clear();

        // When nothing loaded, closing is delayed 10000 ms; otherwise the activity closes at once.
        int delay = (currentCount == 0) ? 10000 : 0;
        (new Handler(getMainLooper())).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
	            intent.setAction(AdsController.kClosedAdsEvent);
	            // "1" means the full pod loaded, and AdsController reads this value in its
	            // receiver.
	            intent.putExtra("is_complete", (currentCount >= podCount) ? "1" : "0");
	            sendBroadcast(intent);

	            finish();
	            overridePendingTransition(R.anim.slide_stop, R.anim.slide_out_down);
				
			}
		}, delay);
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onStarted() {

        // Shows the current ad number and hides the loading spinner once the AdView starts
        // playing.
        progressText.setText(String.format("Playing AD %d of %d", currentCount + 1, podCount));
        progressIndicator.setVisibility(View.GONE);

    }

    @Override
    public void onAdCompleted() {

        ODKLog.d("ADSNEXT", "onAdCompleted");

        // When ads are still missing, this waits for onAllAdsCompleted to call next().
        if (currentCount >= podCount) {

            quit();

        }
    }

    @Override
    public void onAllAdsCompleted() {

        ODKLog.d("ADSNEXT", "NEXT #1");
        next();

    }

    @Override
    public void onAdError(int i) {

        // Only error code 1 advances; other codes are ignored.
        if (i == 1) {
            ODKLog.d("ADSNEXT", "NEXT #2");
            next();
        }
    }

    @Override
    public void onAdLoaded() {
        currentCount++;
    }

	/**
	 * If the receiver was not registered, the exception from unregisterReceiver is caught and
	 * printed.
	 */
	private void registerTremorReceiver() {
    	unregisterTremorReceiver();
    	registerReceiver(mTremorReceiver, new IntentFilter("com.velvetia.android.adsevent"));
    }

    private void registerFacebookReceiver() {
    	unregisterFacebookReceiver();
    	registerReceiver(mFacebookReceiver, new IntentFilter(FaceBookAdsManager.FacebookVideoAdsIntent));
    }

    private void unregisterTremorReceiver() {
    	try {
			if (mTremorReceiver != null) unregisterReceiver(mTremorReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void unregisterFacebookReceiver() {
    	try {
			if (mFacebookReceiver != null) unregisterReceiver(mFacebookReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
