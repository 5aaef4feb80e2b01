/*
 * Places the episodes button in the footer's button row and stretches it between a start anchor
 * and an end anchor chosen at invocation. The Ref.BooleanRef is shared with
 * ConstrainSubtitlesButton: whichever block finds it true anchors to the parent start and clears
 * it, so the other block chains after it. The end is the subtitles button's start when subtitles
 * are shown, otherwise the parent end.
 */
package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.jvm.internal.Ref

class ConstrainEpisodesButton(
    private val isFirst: Ref.BooleanRef,
    private val startRef: ConstrainedLayoutReference,
    private val showSubtitles: Boolean,
    private val subtitlesRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)

            width = Dimension.fillToConstraints

            if (isFirst.element) {
                start.linkTo(parent.start)
                isFirst.element = false
            } else {
                start.linkTo(startRef.end)
            }

            if (showSubtitles) {
                end.linkTo(subtitlesRef.start)
            } else {
                end.linkTo(parent.end)
            }
        }
    }
}
