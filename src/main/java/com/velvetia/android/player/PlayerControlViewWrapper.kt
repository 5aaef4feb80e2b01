/*
 * Wraps an ExoPlayer PlayerControlView, binding its custom controls and turning their clicks into
 * callbacks on registered PlayerControlViewEventListener objects. The constructor binds views,
 * applies the orientation layout, then attaches click handlers, and that order matters because
 * later steps read the lateinit fields. Play and pause swap their own visibility, while the size
 * button only reports which way to go based on isFullScreen, leaving the actual resize to
 * listeners. The owner pushes playback state in through setters: time texts, seek bar, title, cast
 * overlay and ad markers on the progress bar.
 */
package com.velvetia.android.player

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.exoplayer2.ui.PlayerControlView
import com.velvetia.android.R
import com.velvetia.android.common.ODKLog
import com.velvetia.android.common.MelleToRouteButton
import com.velvetia.android.common.ODKTextView

class PlayerControlViewWrapper(private val context: Context, private val view: PlayerControlView) {
    private val tag = PlayerControlViewWrapper::class.java.simpleName

    /**
     * Notified in insertion order; the same listener added twice is called twice, and
     * removeListener drops only one occurrence.
     */
    private val listeners = ArrayList<PlayerControlViewEventListener>()

    private lateinit var chromecastPlayingView: ChromecastPlayingView
    private lateinit var uiLayout: ConstraintLayout
    private lateinit var btnBack: ImageView
    private lateinit var btnBackCast: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var seekBarBackground: ViewGroup
    private lateinit var tvTitle: ODKTextView
    private lateinit var btnEpisodes: ImageButton
    private lateinit var btnPlay: ImageButton
    private lateinit var btnPause: ImageButton
    private lateinit var btnSubtitle: ImageButton
    private lateinit var btnSizeChange: ImageButton
    private lateinit var tvPosition: ODKTextView
    private lateinit var tvDuration: ODKTextView
    private lateinit var btnMediaRoute: MelleToRouteButton

    /**
     * 현재가 위, 아래 화면 중 어떤 상태인지
     */
    private var isFullScreen = false

    /**
     * Every lateinit field is assigned in bindViews, so it must run before anything that touches a
     * control, or an UninitializedPropertyAccessException follows.
     */
    init {
        bindViews()
        updateOrientationSpecificViews()
        setupEventListeners()
        ODKLog.d(tag, "init successfully")
    }

    /**
     * Each id is looked up inside the wrapped PlayerControlView, so its layout must contain all of
     * these views with matching types.
     */
    private fun bindViews() {
        chromecastPlayingView = view.findViewById(R.id.view_chromecast_playing)
        uiLayout = view.findViewById(R.id.player_control_ui_layout)
        tvTitle = view.findViewById(R.id.tv_player_title)
        btnEpisodes = view.findViewById(R.id.btn_player_episodes)
        btnBack = view.findViewById(R.id.btn_player_control_back)
        btnBackCast = view.findViewById(R.id.btn_chromecast_back)
        btnPlay = view.findViewById(R.id.exo_play)
        btnPause = view.findViewById(R.id.exo_pause)
        btnMediaRoute = view.findViewById(R.id.btn_player_chromecast)
        seekBar = view.findViewById(R.id.seek_bar_progress)
        seekBarBackground = view.findViewById(R.id.seek_bar_progress_background)
        tvPosition = view.findViewById(R.id.tv_content_player_progress)
        tvDuration = view.findViewById(R.id.tv_content_player_duration)
        btnSubtitle = view.findViewById(R.id.btn_subtitle)
        btnSizeChange = view.findViewById(R.id.btn_player_size_change)
    }

    private fun setupEventListeners() {
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listeners.forEach { it.onBackButtonPressed() }
            }
        })

        // The cast overlay has its own back button, which reports the same event as the regular
        // one.
        btnBackCast.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listeners.forEach { it.onBackButtonPressed() }
            }
        })


        btnEpisodes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listeners.forEach { it.onEpisodeListButtonPressed() }
            }
        })

        // The button swap happens before listeners run, so the UI flips even if a listener does
        // nothing.
        btnPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPauseButton()
                listeners.forEach { it.onPlayButtonPressed() }
            }
        })

        btnPause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPlayButton()
                listeners.forEach { it.onPauseButtonPressed() }
            }
        })


        btnSubtitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listeners.forEach { it.onSubtitleButtonPressed() }
            }
        })

        // Unlike play/pause, this changes no state here; isFullScreen only moves when the owner
        // later calls a setSizeChangeBtn method or updateOrientationSpecificViews.
        btnSizeChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toggleSizeChange()
            }
        })
    }

    fun addListener(l: PlayerControlViewEventListener) {
        listeners.add(l)
    }

    fun removeListener(l: PlayerControlViewEventListener) {
        listeners.remove(l)
    }

    /**
     * isFullScreen true means the icon currently offers shrinking, so a press asks for minimize;
     * false asks for maximize.
     */
    private fun toggleSizeChange() {
        if (isFullScreen) {
            listeners.forEach { it.onMinimizeButtonPressed() }
        } else {
            listeners.forEach { it.onMaximizeButtonPressed() }
        }
    }

    /**
     * Reads the current resource configuration, so callers should invoke it again after an
     * orientation change to resync title, episodes button, size icon and shadows.
     */
    fun updateOrientationSpecificViews() {
        if (isPortrait()) {
            setupPortraitViews()
        } else {
            setupLandscapeViews()
        }
    }

    /**
     * Portrait hides title and episode list and marks the player as not full screen, so the size
     * button offers to maximize.
     */
    private fun setupPortraitViews() {
        tvTitle.visibility = View.GONE
        btnEpisodes.visibility = View.GONE

        setSizeChangeBtnFullScreen()

        setupShadows(Configuration.ORIENTATION_PORTRAIT)
    }

    /**
     * Landscape is treated as full screen: title and episodes are shown and the size button offers
     * to shrink.
     */
    private fun setupLandscapeViews() {
        tvTitle.visibility = View.VISIBLE
        btnEpisodes.visibility = View.VISIBLE

        setSizeChangeBtnDownScreen()

        setupShadows(Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Any orientation value other than portrait, including undefined, gets the full-screen
     * gradients.
     */
    private fun setupShadows(orientation: Int) {
        val topShadow = view.findViewById<ImageView>(R.id.iv_content_player_top_shadow)
        topShadow.setImageDrawable(ContextCompat.getDrawable(context, if (orientation == Configuration.ORIENTATION_PORTRAIT)
            R.drawable.portrait_screen_top else R.drawable.fullscreen_gra_top))

        val bottomShadow = view.findViewById<ImageView>(R.id.iv_content_player_bottom_shadow)
        bottomShadow.setImageDrawable(ContextCompat.getDrawable(context, if (orientation == Configuration.ORIENTATION_PORTRAIT)
            R.drawable.portrait_screen_bottom else R.drawable.fullscreen_gra_bottom))
    }

    private fun isPortrait(): Boolean {
        val resources = context.resources
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * The icon shows the action available, not the current state: the full_screen image appears
     * while isFullScreen is false.
     */
    fun setSizeChangeBtnFullScreen() {
        btnSizeChange.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.full_screen))
        isFullScreen = false
    }

    fun setSizeChangeBtnDownScreen() {
        btnSizeChange.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down_screen))
        isFullScreen = true
    }

    /**
     * Only the VISIBLE branch sets the touch blocker and text; hiding the overlay leaves both as
     * they were, so a later show rewrites the text.
     */
    fun setChromecastPlayingViewVisibility(visibility: Int, castDeviceName: String?) {
        chromecastPlayingView.visibility = visibility
        if (visibility == View.VISIBLE) {
            // Swallow all touches while the cast overlay is shown
            chromecastPlayingView.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return true
                }
            })
            // A null device name falls back to a generic string resource before being formatted
            // into the playing message.
            val deviceName = castDeviceName ?: context.resources.getString(R.string.chromecast_default_device)
            val string = context.resources.getString(R.string.chromecast_playing, deviceName)
            chromecastPlayingView.setText(string)
        }
    }

    fun loadChromecastPlayingViewImage(url: String) {
        chromecastPlayingView.setThumbnailUrl(url)
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, as do the other
     * visibility setters here.
     */
    fun setMediaRouteButtonVisibility(visibility: Int) {
        btnMediaRoute.visibility = visibility
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun showPlayButton() {
        btnPlay.visibility = View.VISIBLE
        btnPause.visibility = View.GONE
    }

    fun showPauseButton() {
        btnPlay.visibility = View.GONE
        btnPause.visibility = View.VISIBLE
    }

    fun setSubtitleButtonVisibility(visibility: Int) {
        btnSubtitle.visibility = visibility
    }

    fun setCurrentPositionText(currentPosition: String) {
        tvPosition.text = currentPosition
    }

    fun setDurationText(duration: String) {
        tvDuration.text = duration
    }

    /**
     * Max and progress share one unit chosen by the caller; ProgressBar keeps progress within 0 to
     * max.
     */
    fun setSeekBarMax(max: Int) {
        seekBar.max = max
    }

    fun setSeekBarProgress(progress: Int) {
        seekBar.progress = progress
    }

    /**
     * SeekBar holds a single change listener, so this replaces any earlier one rather than adding
     * to it.
     */
    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }

    /**
     * Draws one marker per ad time over the progress bar background once that container has a real
     * size; ad times and duration must share a unit.
     */
    fun setupAdsIndicator(adTimeList: ArrayList<Int>, duration: Int) {
        val viewTreeObserver = seekBarBackground.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // One-shot: the listener unregisters itself so markers are built once per call,
                // not on every later layout pass.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Clearing first means a repeated call replaces the old markers instead of
                // stacking duplicates.
                seekBarBackground.removeAllViews()
                val width = seekBarBackground.width
                val height = seekBarBackground.height
                if (width != 0 && height != 0) {
                    adTimeList.forEach { adTime ->
                        var adTime = adTime
                        // Times past the end are clamped so the marker lands at the right edge
                        // rather than outside the bar.
                        if (adTime > duration) {
                            adTime = duration
                        }

                        // The marker's left edge sits at the ad's fraction of the width, e.g.
                        // adTime 150 of duration 600 on a 1000 px bar gives 250 px; a clamped time
                        // gives 1000.
                        val adMarginStart = (adTime / duration.toFloat() * width).toInt()
                        val adWidth = context.resources.getDimensionPixelOffset(R.dimen.player_progress_ad_indicator_width)
                        val adHeight = context.resources.getDimensionPixelOffset(R.dimen.player_progress_ad_indicator_height)

                        val view = View(context)
                        val lp = FrameLayout.LayoutParams(adWidth, adHeight)
                        lp.marginStart = adMarginStart
                        // Centers the marker vertically, e.g. a 40 px container and an 8 px marker
                        // give a top margin of 16.
                        lp.topMargin = height / 2 - adHeight / 2
                        view.layoutParams = lp
                        view.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.ad_indicator, context.theme))

                        seekBarBackground.addView(view)
                    }
                } else {
                    // Not laid out yet; retry shortly
                    seekBarBackground.postDelayed(object : Runnable {
                        override fun run() {
                            // The retry calls the whole method again, which registers a fresh
                            // layout listener rather than reading the size directly.
                            setupAdsIndicator(adTimeList, duration)
                        }
                    }, 100)
                }
            }
        })
    }

    /**
     * Runs f once, on the next global layout of target, then unregisters so later layouts do not
     * invoke it again.
     */
    private fun waitForLayout(target: View, f: () -> Unit) {
        val viewTreeObserver = target.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f.invoke()
            }
        })
    }

    /**
     * Reflects only the control UI layout; the cast overlay's visibility is set separately and is
     * not part of this value.
     */
    fun getVisibility(): Int {
        return uiLayout.visibility
    }

    fun setVisibility(visibility: Int) {
        uiLayout.visibility = visibility
    }

    /**
     * Callbacks fire from the click handlers above; maximize or minimize is chosen by isFullScreen
     * at the time of the press.
     */
    interface PlayerControlViewEventListener {
        fun onEpisodeListButtonPressed()
        fun onMaximizeButtonPressed()
        fun onMinimizeButtonPressed()
        fun onBackButtonPressed()
        fun onSubtitleButtonPressed()
        fun onPlayButtonPressed()
        fun onPauseButtonPressed()
    }
}
