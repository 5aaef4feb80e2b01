/*
 * Schedules ad breaks during video playback. start() parses the ad list into a map keyed by "pos":
 * "0" is the pre-roll, "post" is the post-roll and other keys are mid-roll offsets in seconds.
 * update() runs each second on a Timer thread, reads playback position from the listener and
 * removes each break from the map as it is shown. showUp launches AdsActivity, and that activity's
 * kClosedAdsEvent broadcast comes back through receiver into closed(). lastTimeShowedUp, in epoch
 * seconds, keeps breaks at least 300 seconds apart.
 */
package com.velvetia.android.advertisement.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.NonNull;

import com.velvetia.android.R;
import com.velvetia.android.common.CastController;
import com.velvetia.android.common.ODKLog;
import com.velvetia.android.utils.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsController {
    public static final String kClosedAdsEvent = "com.velvetia.android.adsView_Closed";
    public static final String kUpdatedAdsIndicatorEvent = "com.velvetia.android.adsViewController_Update";

    private class AdTag {
        public String tag;
        public Integer pod;

        public AdTag(String tag, Integer pod) {
            this.tag = tag;
            this.pod = pod;
        }
    }

    private Activity context;
    private HashMap<String, AdTag> adMap;
    private Boolean isPlayPostroll;
    /**
     * Epoch seconds of the last break; 0 removes the 300-second gap.
     */
    private Long lastTimeShowedUp;
    private Long duration;
    private Long current;
    private Boolean _isStarted;
    private Boolean _isPlaying;
    private Timer timer;
    private Boolean mIsPlayPreroll;
    private AdsControllerListener listener;

    public AdsController(Activity context) {
        this.context = context;
        this.isPlayPostroll = false;
        this.lastTimeShowedUp = 0L;
        this.duration = 0L;
        this.current = 0L;
        this._isStarted = false;
        this._isPlaying = false;
        
    }

    /**
     * When a pre-roll is requested, no timer is started here; the caller starts one through the
     * public startTimer().
     */
    public void start(JSONArray adlist, Boolean mIsPlayPreroll, Boolean isPlayPostroll, @NonNull AdsControllerListener listener) {
        this.listener = listener;
        this.isPlayPostroll = isPlayPostroll;
        this.mIsPlayPreroll = mIsPlayPreroll;

        // Example: duration 3000 and current 2500 leave 500 seconds, which is under 600, so the
        // gap resets and a pre-roll may play again.
        if (lastTimeShowedUp > 0 && duration > 0 && (duration - current) < 600) lastTimeShowedUp = 0L;

        //genarate ad instance
        adMap = new HashMap<String, AdTag>();

        for (int i = 0; i < adlist.length(); i++) {
            try {
                JSONObject item = (JSONObject)adlist.getJSONObject(i);
                // Entries that fail to parse are skipped. A duplicate pos keeps the last tag.
                adMap.put(item.getString("pos"), new AdTag(item.getString("tag"), item.getInt("pod")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Casting bypasses the 300-second gap. The "0" entry is removed even when mIsPlayPreroll
        // is false, so that pre-roll is dropped without being shown.
        if (adMap.get("0") != null && (System.currentTimeMillis()/1000 - lastTimeShowedUp > 300 || CastController.getInstance().IsLaunched())) {
            //prouduce preroll ad

            AdsController.AdTag adTag = adMap.get("0");
            adMap.remove("0");

            if (this.mIsPlayPreroll) {
            	showUp(adTag.tag, adTag.pod, true);
            }
        }

        if(!this.mIsPlayPreroll){
            startTimer();
        }

        registerAdControllerReceiver();
        _isStarted = true;
        ODKLog.d("NEWADS", "start");

    }

    public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
        this._isStarted = false;
    }

    private void update() {
    	
    	// While casting, no break is triggered and the position is not updated.
    	if (CastController.getInstance().IsLaunched()) return;

        Pair<Long, Long> value = this.listener.onUpdateSecondsOfUpdate();
        // The listener reports milliseconds, which are converted to whole seconds here.
        current = value.first / 1000;
        duration = value.second / 1000;

        // Example: with duration 1200, the post-roll fires at current 1199. The check current > 0
        // keeps it from firing before playback has moved.
        if (isPlayPostroll && current > 0 && current >= duration - 1) {

            //postRoll;
            AdsController.AdTag adTag = adMap.get("post");
            if (adTag != null) {
            	adMap.remove("post");
            	mIsPlayPreroll = false;
                showUp(adTag.tag, adTag.pod, false);
            }

        }else{

            if (System.currentTimeMillis()/1000 - lastTimeShowedUp > 300) {

            	// Shows a key that is at or before current and at most 690 seconds behind it. With
            	// key "600", current 650 shows the ad, while current 1300 skips it and leaves it
            	// in the map. HashMap order decides which key wins, and the break right after
            	// removal keeps the iteration valid.
            	for (String key : adMap.keySet()) {
                    // in order to ignore postRoll tag
            		if (key.compareToIgnoreCase("post") == 0) continue;

            		if (Long.parseLong(key) > current) continue;
            		if (current - Long.parseLong(key) <= 690) {

                        AdsController.AdTag adTag = adMap.get(key);
                        adMap.remove(key);
                        mIsPlayPreroll = false;
                        
                        showUp(adTag.tag, adTag.pod, false);
                        break;
                    }
                }
            }
        }
    }

    private void closed(boolean isCompleted){
        ODKLog.d("NEWADS", "closed");

        if (isCompleted == false) {
        	ODKLog.d("NEWADS", "not completed");
        	// An incomplete break clears the gap so another may run soon, except while casting.
        	if (!CastController.getInstance().IsLaunched()) lastTimeShowedUp = 0L; //refresh
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onEndedAds();
                requestUpdateAdsIndicator();
            }
        });

        _isPlaying = false;
    }

    private void showUp(String tag, Integer podcount, Boolean isPreroll) {
        ODKLog.d("NEWADS", "showUp = "+tag+"/"+podcount+"/"+isPreroll);

        // The time is recorded before the activity starts, so update() stops finding breaks at
        // once.
        lastTimeShowedUp = System.currentTimeMillis()/1000;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onWillShowAds();
            }
        });

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, AdsActivity.class);
                intent.putExtra("adtag", tag);
                intent.putExtra("podcount", podcount);
                intent.putExtra("ispreroll", isPreroll);
                context.startActivity(intent);
                // animation
                context.overridePendingTransition( R.anim.slide_in_up, R.anim.slide_stop );
            }
        });

        // Playing becomes true as soon as the launch is posted, not when the ad appears.
        _isPlaying = true;
    }

    public void requestUpdateAdsIndicator(){
        // broadcasts the positions of the remaining mid-roll ads
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays empty until start() has built adMap.
                ArrayList<Integer> payload = new ArrayList<Integer>();

                if(adMap != null){
                    for (String key : adMap.keySet()) {

                        // ignore postroll ads
                        if (key.compareToIgnoreCase("post") == 0) continue;

                        payload.add(Integer.parseInt(key));
                    }
                }

                Intent intent = new Intent(kUpdatedAdsIndicatorEvent);
                intent.putIntegerArrayListExtra("point", payload);
                context.sendBroadcast(intent);
            }
        });
    }

    public Boolean isPlaying() {
        return _isPlaying;
    }

    private Boolean isStarted() {
        return _isStarted;
    }

	public void startTimer() {
		// Cancels any existing timer, so only one runs; this also sets _isStarted to false.
		stop();
		
		timer = new Timer();
		// The first update runs immediately, then every 1000 ms on the Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				update();
			}
		}, 0, 1000);
	}

	public Boolean isPreroll() {
		return mIsPlayPreroll;
	}

    private void registerAdControllerReceiver() {
    	unregisterAdControllerReceiver();
    	context.registerReceiver(receiver, new IntentFilter(AdsController.kClosedAdsEvent));
    }

    public void unregisterAdControllerReceiver() {
    	try {
			if (receiver != null) context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String isCompleted = intent.getStringExtra("is_complete");
			
			// Only "1" counts as completed; a missing extra would throw.
			closed(isCompleted.compareToIgnoreCase("1") == 0 ? true : false);
		}
	};
}
