package com.velvetia.android.component.player

import androidx.compose.foundation.k0
import androidx.compose.foundation.layout.m0
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.e2
import androidx.compose.runtime.g3
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.x
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.velvetia.android.R
import com.velvetia.android.util.AccountManager
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the nested playback buttons layout, with rewind, play/pause and fast forward placed
 * against two guidelines. onScopeChanged runs only when constraintScope.e() differs after
 * composing.
 */
class PlaybackButtonsContent(
    private val constraintScope: ConstraintLayoutScope,
    private val changed: Int,
    private val onScopeChanged: () -> Unit,
    private val isFullscreen: Boolean,
    private val onSeek: (Any?) -> Unit,
    private val controlsFlags: Int,
    private val playerState: AccountManager.ExoPlayerState,
    private val onPlayPause: (Any?) -> Unit,
    private val scrubState: ScrubState,
    private val scope: CoroutineScope,
    private val controlsVisible: MutableState<Boolean>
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
            // Must be read before the children are composed, for the comparison at the end.
            val constraintScopeSnapshot = constraintScope.e()
            constraintScope.f()
            val component3 = constraintScope.j()
            val rewindRef = component3.a()
            val playPauseRef = component3.b()
            val fastForwardRef = component3.c()

            // Guidelines the side buttons are placed against
            val leftButtonRef = constraintScope.c(POSITION_FACTOR)
            val rightButtonRef = constraintScope.b(POSITION_FACTOR)
            val alignment = Alignment.Companion

            // Rewind button
            val rewindAlignment = alignment.e()
            // The touch target is 72 dp or 96 dp while the icon is 40 dp or 64 dp. Either way that
            // leaves a 16 dp inset on each side.
            val buttonSize = if (isFullscreen) 72.dp else 96.dp
            val rewindSizeModifier = m0.t(Modifier, buttonSize)
            composer.y(1157296644)
            // The click handler is rebuilt only when onSeek changes. Fast forward checks the same
            // onSeek.
            val rewindClickChanged = composer.Q(onSeek)
            var rewindClick = composer.z()
            if (rewindClickChanged || rewindClick == Composer.Companion.a()) {
                rewindClick = RewindClickHandler(onSeek)
                composer.r(rewindClick)
            }
            composer.P()
            val rewindClickable = androidx.compose.foundation.q.e(
                rewindSizeModifier,
                false,
                null,
                null,
                rewindClick as () -> Unit,
                7,
                null
            )
            composer.y(1157296644)
            // The constraint lambda captures the reference, so it is rebuilt whenever the
            // reference changes.
            val leftGuidelineChanged = composer.Q(leftButtonRef)
            var rewindConstraint = composer.z()
            if (leftGuidelineChanged || rewindConstraint == Composer.Companion.a()) {
                rewindConstraint = RewindButtonConstraint(leftButtonRef)
                composer.r(rewindConstraint)
            }
            composer.P()
            val rewindModifier = constraintScope.h(rewindClickable, rewindRef, rewindConstraint as ConstrainScope.() -> Unit)
            // The composer calls around the content must stay in step with the P and s calls after
            // it.
            composer.y(733328855)
            val rewindPolicy = androidx.compose.foundation.layout.g.h(rewindAlignment, false, composer, 6)
            composer.y(-1323940314)
            val rewindKeyHash = androidx.compose.runtime.i.a(composer, 0)
            val rewindLocals = composer.p()
            val uiNode = ComposeUiNode.Companion
            val rewindFactory = uiNode.a()
            val rewindContent = x.c(rewindModifier)
            if (composer.j() !is Applier<*>) {
                androidx.compose.runtime.i.c()
            }
            composer.E()
            if (composer.f()) {
                composer.H(rewindFactory)
            } else {
                composer.q()
            }
            val rewindUpdater = g3.a(composer)
            g3.c(rewindUpdater, rewindPolicy, uiNode.e())
            g3.c(rewindUpdater, rewindLocals, uiNode.g())
            val setRewindKeyHash = uiNode.b()
            if (rewindUpdater.f() || rewindUpdater.z() != rewindKeyHash) {
                rewindUpdater.r(rewindKeyHash)
                rewindUpdater.m(rewindKeyHash, setRewindKeyHash)
            }
            rewindContent.invoke(e2.a(e2.b(composer)), composer, 0)
            composer.y(2058660585)
            k0.a(
                androidx.compose.ui.res.e.d(R.drawable.ic_rewind, composer, 6),
                "Rewind",
                m0.t(Modifier, if (isFullscreen) 40.dp else 64.dp),
                null,
                null,
                0.0f,
                null,
                composer,
                56,
                120
            )
            composer.P()
            composer.s()
            composer.P()
            composer.P()

            // Play / pause button
            val buttonIcon = when (playerState.playbackState) {
                AccountManager.PlaybackState.PLAYING -> PlaybackIcon.PAUSE
                AccountManager.PlaybackState.IDLE,
                AccountManager.PlaybackState.PAUSED -> PlaybackIcon.PLAY
                AccountManager.PlaybackState.ENDED -> PlaybackIcon.PLAY
                else -> throw NoWhenBranchMatchedException()
            }
            val centerModifier = constraintScope.h(Modifier, playPauseRef, CenterButtonsConstraint)
            // The click handler is created on every pass. Only bits 1–3 of controlsFlags are
            // forwarded, so 0x1F becomes 0xE.
            CenterButtonEvent(
                isFullscreen,
                centerModifier,
                buttonIcon,
                CenterButtonClickHandler(onPlayPause, scrubState, scope, controlsVisible),
                composer,
                controlsFlags and 0xE,
                0
            )

            // Fast forward button
            val fastForwardAlignment = alignment.e()
            // Keep these sizes equal to the rewind sizes so both side buttons stay symmetric.
            val fastForwardButtonSize = if (isFullscreen) 72.dp else 96.dp
            val fastForwardSizeModifier = m0.t(Modifier, fastForwardButtonSize)
            composer.y(1157296644)
            val fastForwardClickChanged = composer.Q(onSeek)
            var fastForwardClick = composer.z()
            if (fastForwardClickChanged || fastForwardClick == Composer.Companion.a()) {
                fastForwardClick = FastForwardClickHandler(onSeek)
                composer.r(fastForwardClick)
            }
            composer.P()
            val fastForwardClickable = androidx.compose.foundation.q.e(
                fastForwardSizeModifier,
                false,
                null,
                null,
                fastForwardClick as () -> Unit,
                7,
                null
            )
            composer.y(1157296644)
            val rightGuidelineChanged = composer.Q(rightButtonRef)
            var fastForwardConstraint = composer.z()
            if (rightGuidelineChanged || fastForwardConstraint == Composer.Companion.a()) {
                fastForwardConstraint = FastForwardButtonConstraint(rightButtonRef)
                composer.r(fastForwardConstraint)
            }
            composer.P()
            val fastForwardModifier = constraintScope.h(
                fastForwardClickable,
                fastForwardRef,
                fastForwardConstraint as ConstrainScope.() -> Unit
            )
            composer.y(733328855)
            val fastForwardPolicy = androidx.compose.foundation.layout.g.h(fastForwardAlignment, false, composer, 6)
            composer.y(-1323940314)
            val fastForwardKeyHash = androidx.compose.runtime.i.a(composer, 0)
            val fastForwardLocals = composer.p()
            val fastForwardFactory = uiNode.a()
            val fastForwardContent = x.c(fastForwardModifier)
            if (composer.j() !is Applier<*>) {
                androidx.compose.runtime.i.c()
            }
            composer.E()
            if (composer.f()) {
                composer.H(fastForwardFactory)
            } else {
                composer.q()
            }
            val fastForwardUpdater = g3.a(composer)
            g3.c(fastForwardUpdater, fastForwardPolicy, uiNode.e())
            g3.c(fastForwardUpdater, fastForwardLocals, uiNode.g())
            val setFastForwardKeyHash = uiNode.b()
            if (fastForwardUpdater.f() || fastForwardUpdater.z() != fastForwardKeyHash) {
                fastForwardUpdater.r(fastForwardKeyHash)
                fastForwardUpdater.m(fastForwardKeyHash, setFastForwardKeyHash)
            }
            fastForwardContent.invoke(e2.a(e2.b(composer)), composer, 0)
            composer.y(2058660585)
            k0.a(
                androidx.compose.ui.res.e.d(R.drawable.ic_fast_forward, composer, 6),
                "Fast Forward",
                m0.t(Modifier, if (isFullscreen) 40.dp else 64.dp),
                null,
                null,
                0.0f,
                null,
                composer,
                56,
                120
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

    companion object {
        /**
         * Used for both guidelines.
         */
        private const val POSITION_FACTOR = 0.45f
    }
}
