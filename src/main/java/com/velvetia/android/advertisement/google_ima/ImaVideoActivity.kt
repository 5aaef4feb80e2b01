/*
 * Full-screen host for one IMA video ad, started with an "ad_tag_url" extra. It wires the
 * ImaVideoContainerView to an ImaVideoController, asks the controller for the ad, and mirrors
 * lifecycle pauses and resumes into the view. It closes itself when the ad ends or fails. Failures
 * are also broadcast as MediationMessageEvent on the default EventBus. The back key only works
 * once the controller reports that skipping is allowed.
 */
package com.velvetia.android.advertisement.google_ima

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.android.exoplayer2.ExoPlaybackException
import com.velvetia.android.R
import com.velvetia.android.advertisement.mediation.MediationMessageEvent
import org.greenrobot.eventbus.EventBus

internal class ImaVideoActivity : AppCompatActivity(),
    ImaVideoContainerView.VideoPlayerListener, ImaVideoController.VideoControllerEventListener {

    private val tag = javaClass.simpleName

    private lateinit var imaVideoContainerView: ImaVideoContainerView
    private lateinit var imaVideoController: ImaVideoController
    private var isSkipAllowed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ima_video)
        // Zero animation resources remove the enter transition, so the ad appears without a slide
        // or fade.
        overridePendingTransition(0, 0)

        imaVideoContainerView = findViewById(R.id.ima_video_container)
        // ImaVideoContainerView.VideoPlayerListener Callbacks 수신
        imaVideoContainerView.setVideoPlayerListener(this)

        // The container view serves as the SDK's player, and this activity receives controller
        // events; a missing extra becomes an empty tag URL.
        imaVideoController = ImaVideoController(
            this,
            imaVideoContainerView,
            intent.getStringExtra("ad_tag_url") ?: "",
            this
        )
        imaVideoController.requestAd()
    }

    override fun onPause() {
        // Pause the player to prevent it from playing while app is in background.
        imaVideoContainerView.pauseAd()
        // The player is paused before the superclass call, so nothing plays once the activity
        // stops being in the foreground.
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Unpause the player to resume playback once the app returns from background.
        imaVideoContainerView.resumeAd()
    }

    override fun onBackPressed() {
        // Back presses are consumed without calling super, so the activity cannot be dismissed
        // until onSkipAvailable sets the flag.
        if (isSkipAllowed) {
            imaVideoContainerView.stopAd() // 해당 광고가 끝났다고 간주하고, 리소스를 해제한다
            imaVideoController.skipAd()
        }
    }

    /*
     * ImaVideoController.VideoControllerEventListener / ImaVideoContainerView.VideoPlayerListener Callbacks
     */

    override fun onLoaded() {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    override fun onError(msg: String?, errorCode: AdError.AdErrorCode?) {
        // The third event argument is true only for FAILED_TO_REQUEST_ADS; any other code, or
        // null, gives false.
        finish()
        EventBus.getDefault().post(
            MediationMessageEvent(
                MediationMessageEvent.AdEvent.ERROR,
                msg,
                errorCode == AdError.AdErrorCode.FAILED_TO_REQUEST_ADS
            )
        )
    }

    override fun onVideoEnded() {
        finish()
    }

    override fun onVideoError(exception: ExoPlaybackException) {
        onError(exception.message) // todo - error code
    }

    /*
     * ImaVideoController.VideoControllerEventListener Callbacks
     */

    override fun onSkipAvailable() {
        // The flag is never reset, so skipping stays allowed for the rest of this activity's life.
        isSkipAllowed = true
    }
}
