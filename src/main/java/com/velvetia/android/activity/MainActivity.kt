/*
 * Hosts the app's main Compose screen and routes deep links and picture-in-picture playback around
 * it. onCreate sets up ad, analytics, consent, network and identity state, then getLocale sets the
 * Compose content again on every language emission. A push-notification link either goes through
 * startPlayer, which resolves the episode and hands a video or a fallback to launchVideoIntent or
 * launchHomeCategory, or is reopened as a view intent inside this package. Leaving the app while a
 * video plays enters picture-in-picture, and pipParamsBuilder and mediaControlReceiver hold that
 * state: onPictureInPictureModeChanged registers the receiver, and updatePipActions rebuilds the
 * buttons whose broadcasts the receiver answers.
 */
package com.velvetia.android.activity

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Rational
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.MobileAds
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.melleto.networkservice.ConcurrentWatchLimitEvent
import com.melleto.networkservice.ContinueWatchingEvent
import com.melleto.networkservice.HttpHeaderUtil
import com.melleto.networkservice.NetworkServiceGenerator
import com.melleto.networkservice.PlayerEvent
import com.melleto.networkservice.model.BlockType
import com.melleto.networkservice.model.Video
import com.velvetia.android.BuildConfig
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.ad.NimbusAd
import com.velvetia.android.component.grid.createGridConfiguration
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.navigation.MainScaffold
import com.velvetia.android.ui.theme.Odk2AndroidTheme
import com.velvetia.android.util.AdvertisingIdProvider
import com.velvetia.android.util.LocaleUtil
import com.velvetia.android.util.Logger
import com.velvetia.android.util.OneTrustManager
import com.velvetia.android.util.PlaybackRetrieveController
import com.velvetia.android.util.dataStore
import com.velvetia.android.util.getLanguage
import com.velvetia.android.util.getUuid
import com.velvetia.android.util.storeUuid
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.util.analytics.KcpAnalytics
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.viewmodel.ExoPlayerViewModel
import com.velvetia.android.viewmodel.PlayerMode
import com.velvetia.android.viewmodel.PlayerType
import com.onesignal.OneSignal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import java.util.UUID
import kotlin.math.sqrt

class MainActivity : BaseActivity() {
    private val logTag: String = MainActivity::class.java.simpleName
    private val playerViewModel: ExoPlayerViewModel by viewModels()
    /**
     * Shared picture-in-picture parameters. updatePipActions replaces it with one carrying the
     * current buttons, and the VOD branch of transitionToPip adds the aspect ratio to that same
     * builder before entering the mode.
     */
    private var pipParamsBuilder = PictureInPictureParams.Builder()
        .setActions(null)
    /**
     * Base for every in-app deep link built here (HomeCategory and category pages); intents
     * carrying it are limited to this package, so they reach this app's own handlers.
     */
    private val siteUrl = "http://www.videoservice.example"
    /**
     * Must be assigned before onCreate reaches oneTrust.initialize(), because reading an unset
     * lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var oneTrust: OneTrustManager
    /**
     * Treats the device as a phone when its physical screen diagonal is under 8 inches. For
     * example, 1080x2400 px at 400 dpi gives 2.7 by 6.0 inches and a diagonal of about 6.6, so the
     * result is true. 1600x2560 px at 320 dpi gives 5.0 by 8.0 inches and a diagonal of about 9.4,
     * so the result is false.
     */
    private fun isPhoneScreenSize(): Boolean {
        val displayMetrics = DisplayMetrics().also {
            windowManager.defaultDisplay.getMetrics(it)
        }
        val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
        val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
        return sqrt((widthInches * widthInches + heightInches * heightInches).toDouble()) < 8
    }

    private fun initAdIdInfo(context: Context) {

        // Runs on the IO dispatcher because looking up the advertising info can block. Its results
        // are written to UserPreferences later, so they are unset until this coroutine finishes.
        lifecycleScope.launch(Dispatchers.IO) {
            AdvertisingIdProvider.fetchAdvertisingInfo(context).let {
                Logger.debug(logTag, "is_lat = [${it.isLimitAdTrackingEnabled}], adId = [${it.advertisingId}]")
                // Stores limit-ad-tracking as an integer flag: 1 when the user opted out, 0
                // otherwise.
                UserPreferences.isLat = if (it.isLimitAdTrackingEnabled) 1 else 0
                UserPreferences.adId = it.advertisingId
            }
        }

    }

    private fun launchVideoIntent(uri: Uri, video: Video) {
        val intent = Intent(Intent.ACTION_VIEW)
        val gson = GsonBuilder().create()
        // Drops every query parameter from the launch URL and carries the player link's three (as
        // openPlayer does). If serialization fails, it opens HomeCategory instead.
        val uriWithoutQuery = uri.buildUpon().clearQuery().build()
        // A video without an ad tag still gets an ad_tag_url parameter, with an empty value.
        val dataUri = try {
            val videoJson = gson.toJson(video)
            uriWithoutQuery.buildUpon().appendQueryParameter("video_json", videoJson)
                .appendQueryParameter("ad_tag_url", video.adTag?.adTagUrl ?: "")
                .appendQueryParameter("video_sources", gson.toJson(video.sources)).build()
        } catch (e: JsonIOException) {
            val msg = "[Error Starting Video, Video conversion to JSON failed] $e"
            Logger.error(logTag, msg, throwable = Throwable(msg), report = Logger.buildReport(message = msg))
            // Falls back to the same HomeCategory deep link that launchHomeCategory builds with no
            // parameters.
            Uri.parse(siteUrl).buildUpon().appendPath("HomeCategory").build()
        }
        intent.data = dataUri
        intent.setPackage(this@MainActivity.packageName)
        startActivity(intent)
    }

    /**
     * Calls onReceived once per language value, so the caller's work is repeated on each language
     * change and not just once.
     */
    fun getLocale(onReceived: () -> Unit) {
        this.lifecycleScope.launch {
            // Runs for every language emission, each time re-applying the locale and calling
            // onReceived again, so onCreate's setContent also runs again; the views (Compose's
            // LocalConfiguration) are told of the new locale, so the shown texts are read again.
            this@MainActivity.dataStore.getLanguage().collect {
                LocaleUtil.applyLocale(this@MainActivity)
                window.decorView.dispatchConfigurationChanged(resources.configuration)
                onReceived()
            }
        }
    }

    private fun registerNotificationHandler() {
        // Ignores notifications with a null or empty launch URL, and URLs with no path segments,
        // since lastPathSegment is then null.
        OneSignal.setNotificationOpenedHandler { result ->
            val url = result.notification.launchURL
            if (!url.isNullOrEmpty()) {
                val uri = Uri.parse(url)
                uri.lastPathSegment?.let { lastPathSegment ->
                    when (lastPathSegment) {
                        "player" -> {
                            // A link ending in "player" is resolved into a playable video first.
                            // Any other link is handed back to this app as a plain view intent.
                            startPlayer(uri)
                        }
                        else -> {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = uri
                                setPackage(this@MainActivity.packageName)
                            }
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    private fun setNetworkConfig() {
        // Copies the build's staging flag into three separate singletons, so network,
        // continue-watching and watch-limit calls all target the same environment.
        NetworkServiceGenerator.isStaging = BuildConfig.IS_STAGING
        ContinueWatchingEvent.isStaging = BuildConfig.IS_STAGING
        ConcurrentWatchLimitEvent.isStaging = BuildConfig.IS_STAGING
        HttpHeaderUtil.serviceName = HttpHeaderUtil.ServiceName.ODK
    }

    private fun setUuid() {
        // On an empty stored value it creates a random UUID, saves it and uses it at once. If the
        // flow emits again after storeUuid, the new non-empty value only sets the same uuid.
        lifecycleScope.launch {
            dataStore.getUuid().collect { value ->
                if (value.isNotEmpty())
                    UserPreferences.uuid = value
                else {
                    val uuid = UUID.randomUUID().toString()
                    dataStore.storeUuid(uuid)
                    UserPreferences.uuid = uuid
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the stored locale before the activity reads any resources.
        super.attachBaseContext(LocaleUtil.applyLocale(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the stored locale again after each configuration change that this activity
        // handles itself.
        LocaleUtil.applyLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        NimbusAd.initialize(this)

        // setUuid, initAdIdInfo and getLocale only launch coroutines, so UserPreferences.uuid, the
        // ad id and the UI appear later and not by the time onCreate returns.
        setUuid()

        AnalyticsTracker.initialize()
        KcpAnalytics.setContext(this)

        // oneTrust has to be initialized here, before the content is set, and is released in
        // onDestroy.
        oneTrust.initialize()

        initAdIdInfo(this)
        setNetworkConfig()
        MobileAds.initialize(this)
        registerNotificationHandler()
        getLocale {
            setContent {
                Odk2AndroidTheme {
                    // The screen size check runs again on each recomposition of the theme and
                    // pushes the phone/tablet flag into three network singletons, which then
                    // affect the requests they make.
                    val isMobile = isPhoneScreenSize()
                    HttpHeaderUtil.isMobile = isMobile
                    PlayerEvent.isMobile = isMobile
                    ContinueWatchingEvent.isMobile = isMobile
                    val configuration = LocalConfiguration.current
                    // remember is keyed on the configuration, so a rotation or width change builds
                    // a new grid configuration from the new orientation and screenWidthDp, and it
                    // is provided to all of MainScaffold.
                    val toolbarState = remember(configuration) {
                        mutableStateOf(
                            createGridConfiguration(
                                tablet = !isMobile,
                                orientation = configuration.orientation,
                                layoutWidth = configuration.screenWidthDp.dp,
                            ),
                        )
                    }
                    CompositionLocalProvider(LocalGridConfiguration provides toolbarState.value) {
                        MainScaffold(
                            isMobile = isMobile,
                            onClickToLaunchExtendedController = { isChannelControl ->
                                val intent = if (isChannelControl) {
                                    // Opens the expanded channel or video controller screen and
                                    // animates it with the slide_up and slide_down transitions.
                                    ExpandedChannelControlsActivity.createIntent(this@MainActivity)
                                } else {
                                    ExpandedVideoControlsActivity.createIntent(this@MainActivity)
                                }
                                startActivity(intent)
                                overridePendingTransition(
                                    R.anim.slide_up,
                                    R.anim.slide_down,
                                )
                            },
                            exoPlayerViewModel = playerViewModel,
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Consent cleanup runs before super.onDestroy(), and the analytics session ends after it.
        oneTrust.finalize()
        super.onDestroy()
        KcpAnalytics.exitSession()
    }

    private fun startPlayer(uri: Uri) {
        // A link without an episode_id asks for video id 0.
        val episodeId = uri.getQueryParameter("episode_id")?.toInt() ?: 0
        lifecycleScope.launch {
            // Only one outcome callback is expected to fire. A ready video opens the player link,
            // a plain video or a block falls back to HomeCategory with the video or block type, a
            // slug opens HomeCategory as pay-per-view, and errors are shown as a dialog.
            PlaybackRetrieveController(this@MainActivity).processPlayback(
                videoId = episodeId,
                onVideoReady = { video ->
                    launchVideoIntent(uri, video)
                },
                onDialog = { errorDialog ->
                    errorDialog.setOnDismissListener { }
                    errorDialog.show()
                },
                onVideo = { video ->
                    launchHomeCategory(video = video)
                },
                onBlock = { block, _, _, _ ->
                    launchHomeCategory(blockType = block.type)
                },
                onSlug = { blockedProgramSlug ->
                    launchHomeCategory(blockType = BlockType.PPV, blockedProgramSlug = blockedProgramSlug)
                },
            )
        }
    }

    private fun launchHomeCategory(
        blockType: BlockType? = null,
        video: Video? = null,
        blockedProgramSlug: String? = null,
    ) {
        // Each query parameter is added only when its argument is non-null. With no arguments the
        // result is the bare HomeCategory link.
        val intent = Intent(Intent.ACTION_VIEW)
        var uri = Uri.parse(siteUrl).buildUpon()
            .appendPath("HomeCategory")
        blockType?.let { uri = uri.appendQueryParameter("block_type", it.value) }
        video?.let {
            val gson = GsonBuilder().create()
            try {
                val videoJson = gson.toJson(it)
                uri = uri.appendQueryParameter("video_json", videoJson)
            } catch (e: JsonIOException) {
                val msg = "[Video conversion to JSON failed] $e"
                Logger.error(logTag, msg, throwable = Throwable(msg), report = Logger.buildReport(message = msg))
            }
        }
        blockedProgramSlug?.let { uri = uri.appendQueryParameter("blocked_program_slug", it) }
        intent.data = uri.build()  //HomeCategory page on the website with the optional block, video and program params
        intent.setPackage(this@MainActivity.packageName)
        startActivity(intent)
    }

    /** Opens the category of the older home list's header [categoryId] through the app's own category deep link. */
    fun changePageByCategoryId(categoryId: String) {
        // An id missing from categorySlugMap is used as the slug itself; for example, an unmapped
        // "42" opens the category/42 path.
        val slug = AnalyticsLog.categorySlugMap[categoryId] ?: categoryId
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$siteUrl/category/$slug")).setPackage(packageName))
    }

    private fun transitionToPip() {
        Logger.debug(logTag, "transitionToPIP()!!")
        // Devices without the picture-in-picture feature skip both branches, but the feature click
        // below is logged either way.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (playerViewModel.streamingMode == PlayerType.FAST) {
                try {
                    // FAST streams get a fresh builder with no custom buttons, so earlier VOD
                    // actions do not carry over into this window.
                    pipParamsBuilder = PictureInPictureParams.Builder()
                        .setActions(null)
                        .setAspectRatio(Rational(16, 9))
                    enterPictureInPictureMode(pipParamsBuilder.build())
                    AnalyticsTracker.logScreenView("PIP")
                } catch (e: Throwable) {
                    val msg = "[FAST Error entering PiP] $e"
                    Logger.error(logTag, msg, throwable = Throwable(msg), report = Logger.buildReport(message = msg))
                }
            } else {
                try {
                    // show the pause action while playing
                    updatePipActions(2)
                    enterPictureInPictureMode(pipParamsBuilder
                        .setAspectRatio(Rational(16, 9))
                        .build())
                    AnalyticsTracker.logScreenView("PIP")
                } catch (e: Throwable) {
                    val msg = "[VOD Error entering PiP] $e"
                    Logger.error(logTag, msg, throwable = Throwable(msg), report = Logger.buildReport(message = msg))
                }
            }
        }
        AnalyticsTracker.logFeatureEvent("clickFeature", featureType = "picture-in-picture")
    }

    /**
     * Non-null only while registered. onPictureInPictureModeChanged checks it before unregistering
     * on stop.
     */
    private var mediaControlReceiver: BroadcastReceiver? = null

    private fun registerMediaControlReceiver() {
        mediaControlReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only broadcasts with the "media_control" action are handled; anything else
                // returns at once.
                if ("media_control" != intent.action) {
                    return
                }

                // control types: 1 play, 2 pause, 3 rewind, 4 fast forward
                when (intent.getIntExtra(
                    "control_type", 0
                )) {
                    // Pausing switches the window's middle button to Play, and playing switches it
                    // back to Pause, so the button always offers the opposite of the current
                    // state.
                    2 -> {
                        playerViewModel.pause()
                        updatePipActions(1)
                    }
                    1 -> {
                        playerViewModel.play()
                        updatePipActions(2)
                    }
                    3 -> playerViewModel.odkExoPlayer.rewind()
                    4 -> playerViewModel.odkExoPlayer.fastForward()
                }
            }
        }
        // Registered only while in picture-in-picture. It receives the PendingIntent broadcasts
        // that updatePipActions attaches to the window's buttons.
        registerReceiver(mediaControlReceiver, IntentFilter("media_control"))
    }

    private fun unregisterMediaControlReceiver() {
        try {
            unregisterReceiver(mediaControlReceiver)
            mediaControlReceiver = null
        } catch (e: Throwable) {
            val msg = "[Error unregistering receiver] $e"
            Logger.error(logTag, msg, throwable = Throwable(msg), report = Logger.buildReport(message = msg))
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        // CREATED means the activity has been stopped (for example, the picture-in-picture window
        // was dismissed), so the receiver is dropped and playback pauses. STARTED handles entering
        // and leaving the mode. RESUMED and other states change nothing.
        when (lifecycle.currentState) {
            Lifecycle.State.CREATED -> {
                if (mediaControlReceiver != null) {
                    unregisterMediaControlReceiver()
                }
                if (playerViewModel.streamingMode == PlayerType.VOD) {
                    playerViewModel.playerMode = PlayerMode.FULLSCREEN
                    // For VOD only, the mode is reset to FULLSCREEN and continue-watching is
                    // updated before the pause.
                    playerViewModel.updateCW()
                }
                playerViewModel.pause()
            }
            Lifecycle.State.STARTED -> {
                when (isInPictureInPictureMode) {
                    true -> {
                        registerMediaControlReceiver()
                        playerViewModel.playerMode = PlayerMode.PIP
                    }
                    false -> {
                        unregisterMediaControlReceiver()
                        playerViewModel.playerMode = PlayerMode.FULLSCREEN
                    }
                }
            }
            else -> Unit
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    override fun onUserLeaveHint() {
        // Picture-in-picture is entered only when the user leaves while local playback is running.
        // While casting, the video keeps playing on the cast device instead.
        if (playerViewModel.odkExoPlayer.isPlaying() &&
            !playerViewModel.chromecastController.isConnected()) {
            transitionToPip()
        }
    }

    /**
     * playbackCommand 1 shows a Play button that sends control_type 1. Any other value, such as 2,
     * shows Pause and sends that same value as control_type. FAST streams get an empty action
     * list, so their window has no custom buttons.
     */
    private fun updatePipActions(playbackCommand: Int) {
        val actions = mutableListOf<RemoteAction>()
        if (playerViewModel.streamingMode == PlayerType.VOD) {
            //Rewind
            actions.add(
                RemoteAction(
                    Icon.createWithResource(this, R.drawable.ic_rewind_pip),
                    "Rewind",
                    "Rewind",
                    PendingIntent.getBroadcast(
                        this,
                        3,
                        Intent("media_control")
                            .putExtra("control_type", 3),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            )
            //Play/Pause
            val isPlaying = playbackCommand != 1
            // Each button uses its own request code (3, 1 or 2, 4), so the PendingIntents stay
            // separate even though their intents differ only in extras, which PendingIntent
            // matching ignores.
            actions.add(
                RemoteAction(
                    Icon.createWithResource(this, if (isPlaying) R.drawable.ic_pause_pip else R.drawable.ic_play_pip),
                    if (isPlaying) "Pause" else "Play",
                    if (isPlaying) "Pause" else "Play",
                    PendingIntent.getBroadcast(
                        this,
                        if (isPlaying) 2 else 1,
                        Intent("media_control")
                            .putExtra("control_type", playbackCommand),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            )
            //FastForward
            actions.add(
                RemoteAction(
                    Icon.createWithResource(this, R.drawable.ic_fast_forward_pip),
                    "Fast Forward",
                    "Fast Forward",
                    PendingIntent.getBroadcast(
                        this,
                        4,
                        Intent("media_control")
                            .putExtra("control_type", 4),
                        PendingIntent.FLAG_IMMUTABLE
                ))
            )
        }
        // The new parameters are applied right away, so an open picture-in-picture window swaps
        // its buttons without re-entering the mode.
        pipParamsBuilder = PictureInPictureParams.Builder()
            .setActions(actions)
        setPictureInPictureParams(pipParamsBuilder.build())
    }
}
