/*
 * Player container that inflates a layout holding an ExoPlayer PlayerView and wraps that layout's
 * controller view in a PlayerControlViewWrapper. Apart from setPlayer and setResizeMode, which act
 * on the PlayerView, its methods forward to the wrapper. Callers therefore drive the custom
 * controls, seek bar, ad markers and cast views through this one view.
 */
package com.velvetia.android.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.velvetia.android.R

class ContentPlayerView : FrameLayout {

    /**
     * Both constructors pass straight to FrameLayout, and the init block below runs for either
     * one.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs before the property initializers below, which look up views in the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.content_player_view, this)
    }

    val playerView: PlayerView = findViewById(R.id.content_player_view)

    /**
     * The wrapper is built around the exo_controller child of the inflated layout, so every
     * control method below acts on that view.
     */
    private val playerControlViewWrapper: PlayerControlViewWrapper = PlayerControlViewWrapper(context, findViewById<PlayerControlView>(R.id.exo_controller))

    /**
     * A timeout of 0 keeps the PlayerView's controller from hiding by itself. Focus is requested
     * so the view can take key events.
     */
    fun setPlayer(player: Player?) {
        playerView.player = player
        playerView.controllerShowTimeoutMs = 0
        playerView.requestFocus()
    }

    fun setResizeMode(mode: Int) {
        playerView.setResizeMode(mode)
    }

    /**
     * Reads the wrapper's visibility, which showControlView and hideControlView set.
     */
    fun isControlViewVisible(): Boolean = playerControlViewWrapper.getVisibility() == View.VISIBLE

    fun showControlView() {
        playerControlViewWrapper.setVisibility(View.VISIBLE)
    }

    fun hideControlView() {
        // Uses GONE rather than INVISIBLE, so the controls take no layout space while hidden.
        playerControlViewWrapper.setVisibility(View.GONE)
    }

    fun showPlayButton() {
        playerControlViewWrapper.showPlayButton()
    }

    fun showPauseButton() {
        playerControlViewWrapper.showPauseButton()
    }

    fun setTitle(title: String) {
        playerControlViewWrapper.setTitle(title)
    }

    fun setChromecastPlayingViewVisibility(visibility: Int, castDeviceName: String?) {
        playerControlViewWrapper.setChromecastPlayingViewVisibility(visibility, castDeviceName)
    }

    fun loadChromecastPlayingViewImage(url: String) {
        playerControlViewWrapper.loadChromecastPlayingViewImage(url)
    }

    fun setMediaRouteButtonVisibility(visibility: Int) {
        playerControlViewWrapper.setMediaRouteButtonVisibility(visibility)
    }

    fun setSubtitleButtonVisibility(visibility: Int) {
        playerControlViewWrapper.setSubtitleButtonVisibility(visibility)
    }

    fun setCurrentPositionText(currentPosition: String) {
        playerControlViewWrapper.setCurrentPositionText(currentPosition)
    }

    fun setDurationText(duration: String) {
        playerControlViewWrapper.setDurationText(duration)
    }

    fun setSeekBarMax(max: Int) {
        playerControlViewWrapper.setSeekBarMax(max)
    }

    fun setSeekBarProgress(progress: Int) {
        playerControlViewWrapper.setSeekBarProgress(progress)
    }

    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        playerControlViewWrapper.setOnSeekBarChangeListener(listener)
    }

    fun setupAdsIndicator(adTimeList: ArrayList<Int>, duration: Int) {
        playerControlViewWrapper.setupAdsIndicator(adTimeList, duration)
    }

    /**
     * Listeners are registered with the wrapper; removeControlListener takes the same instance out
     * again.
     */
    fun addControlListener(l: PlayerControlViewWrapper.PlayerControlViewEventListener) {
        playerControlViewWrapper.addListener(l)
    }

    fun removeControlListener(l: PlayerControlViewWrapper.PlayerControlViewEventListener) {
        playerControlViewWrapper.removeListener(l)
    }

    /**
     * The two size-button setters are separate calls, so the caller chooses which state to show.
     */
    fun setSizeChangeBtnFullScreen() {
        playerControlViewWrapper.setSizeChangeBtnFullScreen()
    }

    fun setSizeChangeBtnDownScreen() {
        playerControlViewWrapper.setSizeChangeBtnDownScreen()
    }

    fun updateOrientationSpecificViews() {
        playerControlViewWrapper.updateOrientationSpecificViews()
    }
}
