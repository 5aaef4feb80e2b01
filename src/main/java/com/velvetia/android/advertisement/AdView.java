/*
 * Plays IMA video ads inside a custom view by taking the ad media URI from AdController and
 * playing it in a WebView-hosted HTML5 video element, instead of a native player. StartAd arms a
 * 5-second timeout, swaps in a fresh ad container and asks AdController to request ads.
 * AdController then calls back through AdControllerListener (onLoad, onStart, onCompleted,
 * onError, and others), which cancel the timeout and load HTML into the WebView. Page script polls
 * playback time into the WebViewBridge, which feeds getAdProgess, fires onAdLoaded once per ad,
 * and tells AdController when the video reaches its end.
 */
package com.velvetia.android.advertisement;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.velvetia.android.R;
import com.velvetia.android.common.LanguageHelper;
import com.velvetia.android.common.ODKLog;

public class AdView extends RelativeLayout implements AdControllerListener {
    private AdController adController;
    private WebView webView;
    private RelativeLayout parent;
    private FrameLayout frameLayout;
    private OnAdListener onAdListener;

    /**
     * Playback position and length in milliseconds, written on the main thread by WebViewBridge;
     * zero means not yet known.
     */
    private long currentTime;
    private long durationTime;
    private boolean isAdDisplayed;
    private boolean isAdComplete;
    private boolean isInit = false;
    /**
     * Set true by StartAd and false by onLoad, so the bridge fires onAdLoaded only once, after the
     * first positive playback time following onLoad.
     */
    private Boolean isLoaded = false;
    private String adUri;

    /**
     * Main-looper handler used only for the request timeout, so removeCallbacksAndMessages(null)
     * on it cancels just that timeout.
     */
    private Handler requestHandler;
    private Runnable requestRunnable = null;
    /**
     * Gate checked by the timeout runnable, so a callback that is already queued does nothing once
     * onLoad, onEnd, onError or Clear has reset it.
     */
    private boolean canTimeout = false;

    public void setOnAdListener(OnAdListener listener) {
        this.onAdListener = listener;
    }

    /**
     * Starts one ad request: cancels any earlier timeout, blanks the WebView, replaces the ad
     * container and calls AdController.RequestAds. If no onLoad or onError arrives within 5000 ms,
     * it reports onAdError(1).
     */
    public void StartAd(String url) {
        // Lowered before the old callbacks are removed and raised only after the new one is
        // posted, so a stale runnable cannot fire in between.
        canTimeout = false;
        requestHandler.removeCallbacksAndMessages(null);
        requestRunnable = new Runnable() {
            @Override
            public void run() {
                if (!canTimeout) return;
                requestHandler.removeCallbacksAndMessages(null);
                ODKLog.d("IMA", "Timeout");
                onEnd();
                adController.Clear();
                if (onAdListener != null) onAdListener.onAdError(1);
            }
        };
        requestHandler.postDelayed(requestRunnable, 5000);

        canTimeout = true;
        ODKLog.d("IMA", "Registered Timeout");

        webView.loadData("<html><body style='background-color:black;'></body></html>", "text/html", "UTF-8");
        currentTime = 0;
        durationTime = 0;
        // Stays true until onLoad clears it, so bridge time updates before the ad URI arrives
        // cannot trigger onAdLoaded.
        isLoaded = true;

        // The old container is emptied, then detached from parent, so the new container replaces
        // it instead of stacking beside it.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }

        if (frameLayout != null) {
            parent.removeView(frameLayout);
        }

        frameLayout = new FrameLayout(getContext());
        frameLayout.setId(R.id.adcontainer);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        // Leaves 20 px free at the bottom of the ad container.
        frameLayout.setPadding(0, 0, 0, 20);

        // Added after the WebView, so the container is drawn above the video page.
        parent.addView(frameLayout);

        // The controller is cleared before it gets the new container, so no earlier ad stays tied
        // to the detached one.
        adController.Clear();
        adController.setAdContainer(frameLayout);
        adController.RequestAds(url);

        ODKLog.d("IMA", "Requested");
    }

    /**
     * Cancels a pending request timeout, blanks the video page and clears the controller, without
     * calling the listener.
     */
    public void Clear() {
        ODKLog.d("IMA", "Timeout Clear");
        canTimeout = false;
        requestHandler.removeCallbacksAndMessages(null);

        webView.loadData("<html><body style='background-color:black;'></body></html>", "text/html", "UTF-8");

        adController.Clear();
    }

    public void onResume() {
        ODKLog.d("IMA", "AdView: Resume");

        adController.Resume();
        // Calls the resume() function defined in the page that onStart loads, which restarts the
        // video element.
        webView.loadUrl("javascript:resume();");
    }

    public void PauseEvent() {
        // Only logs; the WebView video is not paused here.
        if (isAdDisplayed) {
            ODKLog.d("IMA", "PauseEvent");

        }
    }

    public void ResumeEvent() {
        if (isAdDisplayed) {
            ODKLog.d("IMA", "ResumeEvent");
            webView.loadUrl("javascript:resume();");
        }
    }

    public void setLayoutSize(ViewGroup.LayoutParams params) {
        parent.setLayoutParams(params);
    }

    public AdView(Context context) {
        super(context);
        Init(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * All three constructors call this, and isInit keeps the setup to a single run.
     */
    private void Init(Context context) {
        try
        {
            ODKLog.d("IMA", "Parent " + context.getClass());
            if (isInit) return;
            isInit = true;

            requestHandler = new Handler(Looper.getMainLooper());

            LanguageHelper.INSTANCE.setupLanguage(context);

            setBackgroundColor(Color.BLACK);

            parent = new RelativeLayout(context);
            parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.setGravity(13);
            parent.setClickable(true);
            addView(parent);

            webView = new WebView(context);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setDomStorageEnabled(true);
            // setMediaPlaybackRequiresUserGesture exists from API 17, and turning it off lets the
            // page's autoplay and play() start without a tap.
            if (Build.VERSION.SDK_INT > 16) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            webView.setWebChromeClient(new WebChromeClient());
            // The name "android" is the window.android object that the onStart page script uses to
            // report playback time.
            webView.addJavascriptInterface(new WebViewBridge(), "android");
            webView.loadData("<html><body style='background-color:black;'></body></html>", "text/html", "UTF-8");
            parent.addView(webView);

            setBackgroundColor(Color.BLACK);

            if (adController == null) {
                ODKLog.d("IMA", "adController Init!!");
                adController = new AdController(context, this);
            }

            onAdListener = null;
            isAdComplete = false;
        }catch(Exception e) {
            ODKLog.d("IMA", "IMA init exception: " + e.getMessage());
            Init(context);
        }
    }

    @Override
    public void onInit() {
        ODKLog.d("IMA", "onInit!!");
        isAdDisplayed = true;
    }

    @Override
    public void onLoad(String uri) {
        // The URI saved here is the media that onStart plays, so onStart depends on onLoad having
        // run first.
        ODKLog.d("IMA", "onLoad!!");
        adUri = uri;

        isLoaded = false;

        canTimeout = false;
        requestHandler.removeCallbacksAndMessages(null);
        ODKLog.d("IMA", "Removed Timeout onLoad");
    }

    @Override
    public void onStart() {
        ODKLog.d("IMA", "onStart!!");

        // Only a URI containing "webm" gets video/webm; all others are declared video/mp4.
        String mimeType = "video/mp4";
        if (adUri.contains("webm")) mimeType = "video/webm";

        String strAdHTML = "<html style='height:100%;width:100%;dispaly:table;'><head><meta name='viewport' content='width=device-width'>" +
                "<script>function onload(){" +
                "document.getElementById('myVideo').play();" +
                "setInterval(setAdTime, 500);" +
                "} function setAdTime(){window.android.setAdTime(document.getElementById('myVideo').currentTime, document.getElementById('myVideo').duration);} function resume(){document.getElementById('myVideo').play();}" +
                "</script></head>" +
                "<body style='width:100%;height:100%;margin:0;background-color:black;' onload='onload();'>" +
                "<div style='align-items: center;display: flex;justify-content: center;height: 100%;width: 100%;'>" +
                "<video width='100%' autoplay name='media' id='myVideo' poster='empty.png'><source src='" + TextUtils.htmlEncode(adUri) + "' type='" + mimeType +"'></video>" +
                "</div>" +
                "</body>" +
                "</html>";

        // The asset base URL lets the relative poster path resolve against the app's assets
        // folder.
        webView.loadDataWithBaseURL("file:///android_asset/", strAdHTML, "text/html", "UTF-8", null);

            currentTime = 0;
            durationTime = 0;
            isAdComplete = false;

        ODKLog.d("NEWADS", "adview: " + strAdHTML);

        // The listener hears onStarted as soon as the page loads; actual playback is reported
        // later through onAdLoaded.
        if (onAdListener != null) onAdListener.onStarted();
    }

    @Override
    public void onPause() {
        ODKLog.d("IMA", "onPause!!");
    }

    @Override
    public void onEnd() {
        ODKLog.d("IMA", "Removed Timeout onEnd");
        canTimeout = false;
        requestHandler.removeCallbacksAndMessages(null);

        ODKLog.d("IMA", "onEnd!!");

        isAdDisplayed = false;

        webView.loadData("<html><body style='background-color:black;'></body></html>", "text/html", "UTF-8");
    }

    @Override
    public void onClicked() {
        if (onAdListener != null) onAdListener.onAdClicked();
    }

    @Override
    public void onSkip() {
        webView.loadData("<html><body style='background-color:black;'></body></html>", "text/html", "UTF-8");

        currentTime = 0;
        durationTime = 0;

        if (onAdListener != null) onAdListener.onAdCompleted();
    }

    @Override
    public void onContentPause() {
    }

    @Override
    public void onContentResume() {
    }

    @Override
    public void onCompleted() {
        webView.loadData("<html><body style='background-color:black;'></body></html>", "text/html", "UTF-8");

        currentTime = 0;
        durationTime = 0;

        // Runs after any bridge time updates that are already queued on the main looper, so those
        // updates cannot leave nonzero times behind.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                currentTime = 0;
                durationTime = 0;
            }
        });

        if (onAdListener != null) onAdListener.onAdCompleted();
    }

    @Override
    public void onAllCompleted() {
        if (onAdListener != null) onAdListener.onAllAdsCompleted();
    }

    @Override
    public void onError(int err) {
        ODKLog.d("IMA", "Removed Timeout onError");
        canTimeout = false;
        requestHandler.removeCallbacksAndMessages(null);
        onEnd();
        ODKLog.d("IMA", "Error");
        adController.Clear();
        if (onAdListener != null) onAdListener.onAdError(err);
    }

    @Override
    public VideoProgressUpdate getAdProgess() {
        // Returns not-ready at position zero or before duration is known; for example, 2500/15000
        // ms is reported as is.
        if (durationTime == 0 || currentTime == 0) {
            ODKLog.d("IMA", "Progress VideoProgressUpdate.VIDEO_TIME_NOT_READY");
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        ODKLog.d("IMA", "Progress " + currentTime + "/" + durationTime);
        return new VideoProgressUpdate(currentTime, durationTime);
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        // Both branches return VIDEO_TIME_NOT_READY, so content progress is never reported.
        if (onAdListener == null) return VideoProgressUpdate.VIDEO_TIME_NOT_READY;

        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    /**
     * Receives the page's 500 ms setInterval reports of the video element's currentTime and
     * duration.
     */
    private class WebViewBridge {
        @JavascriptInterface
        public void setAdTime(final String currentF, final String durationF) {
            // JavaScript interface methods run off the main thread, so the update is posted to the
            // main looper, where the other fields are used.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    applyAdTime(currentF, durationF);
                }
            });
        }

        private void applyAdTime(String currentF, String durationF) {
            ODKLog.d("IMA", "setAdTime " + currentF + "/" + durationF);
            // The string "nan" is treated as zero; for example, duration before metadata loads
            // gives durationTime 0.
            if (currentF.compareTo("nan") == 0) {
                currentTime = 0;
            }else {
                float current = Float.parseFloat(currentF);
                // Seconds become whole milliseconds: "2.5" gives 2500.
                currentTime = (long)(current * 1000.0f);
            }

            if (durationF.compareTo("nan") == 0) {
                durationTime = 0;
            }else {
                float duration = Float.parseFloat(durationF);
                durationTime = (long)(duration * 1000.0f);
            }

            if (currentTime > 0 && !isLoaded) {
                isLoaded = true;
                if (onAdListener != null) onAdListener.onAdLoaded();
            }

            // An exact match detects the end: a 15.0 s video reporting 15.0/15.0 gives 15000 ==
            // 15000. isAdComplete limits this to once per onStart.
            if (durationTime > 0 && currentTime == durationTime && !isAdComplete) {
                isAdComplete = true;

                // After a 2000 ms delay, the page is blanked, the times are reset and AdController
                // is told the ad finished.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadData("<html><body style='background-color:black;'></body></html>", "text/html", "UTF-8");

                        currentTime = 0;
                        currentTime = 0;
                        durationTime = 0;

                        adController.AlertAdComplete();
                    }
                }, 2000);
            }
        }
    }
}
