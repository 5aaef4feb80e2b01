package com.velvetia.android.component.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MultiMeasureLayout
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.rememberConstraintLayoutMeasurePolicy
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.AccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * Content of an AnimatedVisibility block: a full-size translucent layer holding the player
 * controls, laid out with ConstraintLayout.
 */
class PlayerOverlayAnimatedContent(
    private val showControls: Boolean,
    private val onPlayerEvent: (PlayerEvent) -> Unit,
    private val selectedIndex: Int,
    private val playerState: AccountManager.ExoPlayerState,
    private val onCenterButtonEvent: (CenterButtonEvent) -> Unit,
    private val scrubState: ScrubState,
    private val coroutineScope: CoroutineScope,
    private val controlsVisible: MutableState<Boolean>,
    private val video: Video,
    private val onSettingsClick: () -> Unit,
    private val settingsVisible: MutableState<Boolean>,
    private val subtitlesVisible: MutableState<Boolean>,
    private val currentEpisodeIndex: Int,
    private val episodes: LazyPagingItems<Episode>,
    private val title: String,
    private val adParams: AdParams,
    private val onNextEpisodeClick: () -> Unit,
    private val nextEpisodeVisible: MutableState<Boolean>,
    private val onSubtitlesClick: () -> Unit,
    private val episodeListVisible: MutableState<Boolean>,
    private val onDismiss: () -> Unit
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$AnimatedVisibility`: AnimatedVisibilityScope,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        // Tracing starts only when a trace is active; it is paired with the end at the bottom.
        if (isTraceInProgress()) {
            traceEventStart(
                -1224196273,
                `$changed`,
                -1,
                "com.velvetia.android.component.player.PlayerOverlay.<anonymous>.<anonymous>.<anonymous> (PlayerOverlay.kt:262)"
            )
        }

        val contentModifier = Modifier
            .fillMaxSize()
            .background(ODKColors.blackTranslucent)

        // Constraint layout setup: remembered measurer, scope and remeasure flag
        `$composer`.startReplaceableGroup(-270267587)
        // Slots are read by position, so these three remembered groups must keep this order. Each
        // value is created only when its slot is still Composer.Empty, then reused across
        // recompositions.
        `$composer`.startReplaceableGroup(-3687241)
        var measurerValue = `$composer`.rememberedValue()
        if (measurerValue === Composer.Empty) {
            measurerValue = Measurer()
            `$composer`.updateRememberedValue(measurerValue)
        }
        `$composer`.endReplaceableGroup()
        val measurer = measurerValue as Measurer

        `$composer`.startReplaceableGroup(-3687241)
        var layoutScopeValue = `$composer`.rememberedValue()
        if (layoutScopeValue === Composer.Empty) {
            layoutScopeValue = ConstraintLayoutScope()
            `$composer`.updateRememberedValue(layoutScopeValue)
        }
        `$composer`.endReplaceableGroup()
        val layoutScope = layoutScopeValue as ConstraintLayoutScope

        // Starts false on first composition and keeps its value across recompositions.
        `$composer`.startReplaceableGroup(-3687241)
        var guidelinesStateValue = `$composer`.rememberedValue()
        if (guidelinesStateValue === Composer.Empty) {
            guidelinesStateValue = mutableStateOf(false)
            `$composer`.updateRememberedValue(guidelinesStateValue)
        }
        `$composer`.endReplaceableGroup()
        @Suppress("UNCHECKED_CAST")
        val guidelinesState = guidelinesStateValue as MutableState<Boolean>

        // The policy is built from the same scope and measurer, so children constrained in
        // layoutScope are measured by this measurer.
        val (measurePolicy, onHelpersChanged) = rememberConstraintLayoutMeasurePolicy(
            257,
            layoutScope,
            guidelinesState,
            measurer,
            `$composer`,
            4544
        )

        // Exposes the measurer through semantics as design info for this layout.
        val motionLayoutModifier = contentModifier
            .semantics(properties = PlayerOverlayDesignInfo(measurer))

        // MultiMeasureLayout lets children be measured more than once, which constraint solving
        // can need.
        MultiMeasureLayout(
            motionLayoutModifier,
            composableLambda(
                `$composer`,
                -819894182,
                true,
                PlayerControlsContent(
                    layoutScope = layoutScope,
                    changed = 0,
                    onHelpersChanged = onHelpersChanged,
                    showControls = showControls,
                    onPlayerEvent = onPlayerEvent,
                    selectedIndex = selectedIndex,
                    playerState = playerState,
                    onCenterButtonEvent = onCenterButtonEvent,
                    scrubState = scrubState,
                    coroutineScope = coroutineScope,
                    controlsVisible = controlsVisible,
                    video = video,
                    onSettingsClick = onSettingsClick,
                    settingsVisible = settingsVisible,
                    subtitlesVisible = subtitlesVisible,
                    currentEpisodeIndex = currentEpisodeIndex,
                    episodes = episodes,
                    title = title,
                    adParams = adParams,
                    onNextEpisodeClick = onNextEpisodeClick,
                    nextEpisodeVisible = nextEpisodeVisible,
                    onSubtitlesClick = onSubtitlesClick,
                    episodeListVisible = episodeListVisible,
                    onDismiss = onDismiss
                )
            ),
            measurePolicy,
            `$composer`,
            48,
            0
        )
        // Closes the outer group opened before the remembered values; opens and closes must
        // balance.
        `$composer`.endReplaceableGroup()

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
