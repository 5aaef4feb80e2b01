package com.velvetia.android.component.player

import androidx.compose.foundation.layout.a0
import androidx.compose.foundation.layout.j0
import androidx.compose.foundation.layout.m0
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.e2
import androidx.compose.runtime.g3
import androidx.compose.runtime.t2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.x
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.util.AccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * Content of a constraint layout with header, center and footer children. The center child holds a
 * nested constraint layout of playback buttons. onScopeChanged runs only when constraintScope.e()
 * gives a different value after composing than before.
 */
class PlayerControlsContent(
    private val constraintScope: ConstraintLayoutScope,
    private val changed: Int,
    private val onScopeChanged: () -> Unit,
    private val isFullscreen: Boolean,
    private val onSeek: (Any?) -> Unit,
    private val controlsFlags: Int,
    private val playerState: AccountManager.ExoPlayerState,
    private val onPlayerSeek: (Any?) -> Unit,
    private val scrubState: ScrubState,
    private val scope: CoroutineScope,
    private val controlsVisible: MutableState<Boolean>,
    private val video: Video?,
    private val onClose: () -> Unit,
    private val settingsVisible: MutableState<Boolean>,
    private val subtitlesVisible: MutableState<Boolean>,
    private val layoutFlags: Int,
    private val episodes: LazyPagingItems<Any?>,
    private val subtitleText: String,
    private val adParams: AdParams,
    private val onHideControls: () -> Unit,
    private val nextEpisodeVisible: MutableState<Boolean>,
    private val onNextEpisode: () -> Unit,
    private val pauseAdVisible: MutableState<Boolean>,
    private val onDismiss: () -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        renderContent(composer, changed)
    }

    @Suppress("UNCHECKED_CAST")
    fun renderContent(composer: Composer, changed: Int) {
        // Nothing changed and the composer may skip: keep the previous content
        if (((changed and 0xb) xor 2) == 0 && composer.i()) {
            composer.I()
        } else {
            // Read before anything else so the check at the end can compare against it. Moving it
            // after f() or the children would hide changes.
            val constraintScopeSnapshot = constraintScope.e()
            constraintScope.f()
            // The a, b and c references are used as header, center and footer. Swapping them moves
            // the children between constraint sets.
            val component3 = constraintScope.j()
            val headerRef = component3.a()
            val centerRef = component3.b()
            val footerRef = component3.c()
            val alignment = Alignment.Companion

            // Center box holding the nested playback buttons layout
            val centerBoxModifier = constraintScope.h(
                m0.h(Modifier, 0.0f, 1, null),
                centerRef,
                PlayerControlsCenterConstraint
            )
            // Each child follows the same pattern. The composer calls made before its content are
            // mirrored by the P and s calls after it, so change both sides together.
            composer.y(733328855)
            val centerBoxPolicy = androidx.compose.foundation.layout.g.h(alignment.o(), false, composer, 0)
            composer.y(-1323940314)
            val centerBoxKeyHash = androidx.compose.runtime.i.a(composer, 0)
            val centerBoxLocals = composer.p()
            val uiNode = ComposeUiNode.Companion
            val centerBoxFactory = uiNode.a()
            val centerBoxContent = x.c(centerBoxModifier)
            if (composer.j() !is Applier<*>) {
                androidx.compose.runtime.i.c()
            }
            composer.E()
            if (composer.f()) {
                composer.H(centerBoxFactory)
            } else {
                composer.q()
            }
            val centerBoxUpdater = g3.a(composer)
            g3.c(centerBoxUpdater, centerBoxPolicy, uiNode.e())
            g3.c(centerBoxUpdater, centerBoxLocals, uiNode.g())
            val setCenterBoxKeyHash = uiNode.b()
            // The key hash is written only when f() is true or the stored z() value differs.
            // Otherwise the existing value is kept.
            if (centerBoxUpdater.f() || centerBoxUpdater.z() != centerBoxKeyHash) {
                centerBoxUpdater.r(centerBoxKeyHash)
                centerBoxUpdater.m(centerBoxKeyHash, setCenterBoxKeyHash)
            }
            centerBoxContent.invoke(e2.a(e2.b(composer)), composer, 0)
            composer.y(2058660585)
            val buttonsModifier = androidx.compose.foundation.layout.i.a.f(m0.h(Modifier, 0.0f, 1, null), alignment.e())
            composer.y(-270267587)
            composer.y(-3687241)
            // The measurer, the scope and the flag below are each created only when the stored
            // value equals the Composer.Companion.a() sentinel. Later passes reuse the same
            // instances.
            var rememberedMeasurer = composer.z()
            if (rememberedMeasurer == Composer.Companion.a()) {
                rememberedMeasurer = androidx.constraintlayout.compose.x()
                composer.r(rememberedMeasurer)
            }
            composer.P()
            val measurer = rememberedMeasurer as androidx.constraintlayout.compose.x
            composer.y(-3687241)
            var rememberedScope = composer.z()
            if (rememberedScope == Composer.Companion.a()) {
                rememberedScope = ConstraintLayoutScope()
                composer.r(rememberedScope)
            }
            composer.P()
            val buttonsScope = rememberedScope as ConstraintLayoutScope
            composer.y(-3687241)
            var rememberedRemeasure = composer.z()
            if (rememberedRemeasure == Composer.Companion.a()) {
                // The remeasure flag starts as false.
                rememberedRemeasure = t2.j(false, null, 2, null)
                composer.r(rememberedRemeasure)
            }
            composer.P()
            // The measure policy and the helpers-changed callback come from one call. The callback
            // is handed to PlaybackButtonsContent as its onScopeChanged, and the policy is passed
            // to x.a.
            val (buttonsPolicy, onButtonsHelpersChanged) = androidx.constraintlayout.compose.j.f(
                257,
                buttonsScope,
                rememberedRemeasure as MutableState<Boolean>,
                measurer,
                composer,
                4544
            )
            // The semantics block wraps the same measurer that the policy uses. A different
            // instance here would not match the measured layout.
            x.a(
                androidx.compose.ui.semantics.o.d(buttonsModifier, false, SemanticsConstraintSetterAlt(measurer), 1, null),
                androidx.compose.runtime.internal.c.b(
                    composer,
                    -819894182,
                    true,
                    PlaybackButtonsContent(
                        buttonsScope,
                        0,
                        onButtonsHelpersChanged,
                        isFullscreen,
                        onSeek,
                        controlsFlags,
                        playerState,
                        onPlayerSeek,
                        scrubState,
                        scope,
                        controlsVisible
                    )
                ),
                buttonsPolicy,
                composer,
                48,
                0
            )
            // Five closing calls match the groups opened for the center box and the nested layout.
            composer.P()
            composer.P()
            composer.s()
            composer.P()
            composer.P()

            // Header row
            val horizontalPadding = 30
            val paddingModifier = a0.m(
                m0.h(Modifier, 0.0f, 1, null),
                horizontalPadding.dp,
                15.dp,
                horizontalPadding.dp,
                0.0f,
                8,
                null
            )
            val headerModifier = constraintScope.h(paddingModifier, headerRef, ParentStartConstraint)
            composer.y(693286680)
            val arrangement = androidx.compose.foundation.layout.c.a
            val headerPolicy = j0.a(arrangement.f(), alignment.l(), composer, 0)
            composer.y(-1323940314)
            val headerKeyHash = androidx.compose.runtime.i.a(composer, 0)
            val headerLocals = composer.p()
            val headerFactory = uiNode.a()
            val headerContent = x.c(headerModifier)
            if (composer.j() !is Applier<*>) {
                androidx.compose.runtime.i.c()
            }
            composer.E()
            if (composer.f()) {
                composer.H(headerFactory)
            } else {
                composer.q()
            }
            val headerUpdater = g3.a(composer)
            g3.c(headerUpdater, headerPolicy, uiNode.e())
            g3.c(headerUpdater, headerLocals, uiNode.g())
            val setHeaderKeyHash = uiNode.b()
            if (headerUpdater.f() || headerUpdater.z() != headerKeyHash) {
                headerUpdater.r(headerKeyHash)
                headerUpdater.m(headerKeyHash, setHeaderKeyHash)
            }
            headerContent.invoke(e2.a(e2.b(composer)), composer, 0)
            composer.y(2058660585)
            // Moves bits 0–3 of controlsFlags up to bits 3–6 and sets 0x206. For example,
            // controlsFlags 6 gives 48 & 0x70 = 0x30, so the result is 0x236.
            val headerFlags = ((controlsFlags shl 3) and 0x70) or 0x206
            // The last flag argument merges headerFlags with bits 16–18 and 13–15 of layoutFlags.
            // It also adds bits 19–21 of layoutFlags shifted down to 10–12; for example,
            // layoutFlags 0x380000 gives 0x1C00.
            PlayerOverlayHeader(
                m0.h(Modifier, 0.0f, 1, null),
                isFullscreen,
                video,
                onClose,
                settingsVisible,
                subtitlesVisible,
                composer,
                (layoutFlags and 0x70000) or (headerFlags or ((layoutFlags shr 9) and 0x1c00) or (0xe000 and layoutFlags)),
                0
            )
            composer.P()
            composer.s()
            composer.P()
            composer.P()

            // Footer row
            val centerColumnOffset = a0.m(
                m0.h(Modifier, 0.0f, 1, null),
                horizontalPadding.dp,
                0.0f,
                horizontalPadding.dp,
                0.0f,
                10,
                null
            )
            val footerRowModifier = constraintScope.h(centerColumnOffset, footerRef, ParentBottomConstraint)
            composer.y(693286680)
            val footerPolicy = j0.a(arrangement.f(), alignment.l(), composer, 0)
            composer.y(-1323940314)
            val footerKeyHash = androidx.compose.runtime.i.a(composer, 0)
            val footerLocals = composer.p()
            val footerFactory = uiNode.a()
            val footerContent = x.c(footerRowModifier)
            if (composer.j() !is Applier<*>) {
                androidx.compose.runtime.i.c()
            }
            composer.E()
            if (composer.f()) {
                composer.H(footerFactory)
            } else {
                composer.q()
            }
            val footerUpdater = g3.a(composer)
            g3.c(footerUpdater, footerPolicy, uiNode.e())
            g3.c(footerUpdater, footerLocals, uiNode.g())
            val setFooterKeyHash = uiNode.b()
            if (footerUpdater.f() || footerUpdater.z() != footerKeyHash) {
                footerUpdater.r(footerKeyHash)
                footerUpdater.m(footerKeyHash, setFooterKeyHash)
            }
            footerContent.invoke(e2.a(e2.b(composer)), composer, 0)
            composer.y(2058660585)
            // totalTime holds the buffered position, not the duration, and durationMs holds the
            // cue points.
            val playTime = playerState.currentPosition
            val totalTime = playerState.bufferedPosition
            val durationMs = playerState.cuePoints
            val durationList = mutableListOf<Float>()
            // Each cue point becomes a fraction of the duration. For example, 30000 over a
            // duration of 120000 gives 0.25. With a zero duration, entries become Infinity, or NaN
            // for a zero cue point.
            for (percent in durationMs) {
                val percentFloat = percent.toFloat() / playerState.duration
                durationList.add(percentFloat)
            }

            // Both conditions must hold. IDLE, ENDED and PLAYING always give false.
            val isPaused = isControlsVisibleRaw(controlsVisible) &&
                playerState.playbackState == AccountManager.PlaybackState.PAUSED
            // With a zero duration the range is the single point 0.0.
            val sliderRange = 0.0f..playerState.duration
            // Reflects only the items in the paging list's current snapshot.
            val hasEpisodes = episodes.itemCount > 0
            val hasAdTag = playerState.adTag != null
            val hasMarkers = playerState.markers.isNotEmpty()

            // Fullscreen uses 27 dp of bottom padding instead of 36 dp.
            val bottomPadding = if (isFullscreen) {
                27.dp
            } else {
                36.dp
            }
            val footerModifier = a0.m(m0.h(Modifier, 0.0f, 1, null), 0.0f, 0.0f, 0.0f, bottomPadding, 7, null)

            composer.y(511388516)
            // The non-short-circuit or makes both Q checks run on every pass. With || a true first
            // check would skip the second.
            val hideChanged = composer.Q(onHideControls) or composer.Q(scrubState)
            // Rebuilt when either checked value reports a change or nothing is stored yet.
            // Otherwise the stored action is reused, keeping the callback identity stable.
            var playPauseAction = composer.z()
            if (hideChanged || playPauseAction == Composer.Companion.a()) {
                playPauseAction = HideControlsAfterAction(onHideControls, scrubState)
                composer.r(playPauseAction)
            }
            composer.P()
            val onPlayPause = playPauseAction as () -> Unit

            composer.y(1157296644)
            val playerStateChanged = composer.Q(playerState)
            var seekAction = composer.z()
            if (playerStateChanged || seekAction == Composer.Companion.a()) {
                // Depends only on playerState, so it is rebuilt only when that value changes.
                seekAction = SliderSeekCallback(playerState)
                composer.r(seekAction)
            }
            composer.P()
            val onSliderSeek = seekAction as (Float) -> Unit

            // Built fresh on every pass rather than kept like the other actions, so its identity
            // changes on each recomposition.
            val onMinimize = DismissAfterAction(onDismiss, scrubState, scope)

            composer.y(1618982084)
            // nextEpisodeVisible, onPlayerSeek and scrubState are all checked, and any change
            // rebuilds the action.
            val episodeListChanged = composer.Q(nextEpisodeVisible) or composer.Q(onPlayerSeek) or composer.Q(scrubState)
            var episodeListAction = composer.z()
            if (episodeListChanged || episodeListAction == Composer.Companion.a()) {
                episodeListAction = ShowEpisodeListAction(onPlayerSeek, scrubState, nextEpisodeVisible)
                composer.r(episodeListAction)
            }
            composer.P()
            val onShowEpisodes = episodeListAction as () -> Unit

            composer.y(1618982084)
            // This check mirrors the episode list check, but uses pauseAdVisible.
            val pauseOverlayChanged = composer.Q(pauseAdVisible) or composer.Q(onPlayerSeek) or composer.Q(scrubState)
            var pauseOverlayAction = composer.z()
            if (pauseOverlayChanged || pauseOverlayAction == Composer.Companion.a()) {
                pauseOverlayAction = ShowPauseOverlayAction(onPlayerSeek, scrubState, pauseAdVisible)
                composer.r(pauseOverlayAction)
            }
            composer.P()
            val onShowPauseOverlay = pauseOverlayAction as () -> Unit

            // The sixth argument is always true here.
            playerOverlayFooter(
                footerModifier,
                isFullscreen,
                playTime,
                totalTime,
                sliderRange,
                true,
                hasAdTag,
                hasMarkers,
                hasEpisodes,
                durationList,
                isPaused,
                subtitleText,
                adParams,
                onPlayPause,
                onSliderSeek,
                onMinimize,
                onShowEpisodes,
                onNextEpisode,
                onShowPauseOverlay,
                composer,
                ((controlsFlags shl 3) and 0x70) or 0x40030000,
                ((controlsFlags shr 9) and 0x70) or 0x200 or ((layoutFlags shl 12) and 0x1c00000),
                0
            )
            composer.P()
            composer.s()
            composer.P()
            composer.P()

            // Runs only when the value read at the start differs from the value now.
            if (constraintScope.e() != constraintScopeSnapshot) {
                onScopeChanged()
            }
        }
    }
}
