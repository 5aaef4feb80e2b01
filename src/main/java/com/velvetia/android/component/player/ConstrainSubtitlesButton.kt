/*
 * Places the subtitles button last in the button row, filling the width from its start anchor to
 * the parent end. It shares the Ref.BooleanRef with ConstrainEpisodesButton: if the flag is still
 * true it starts at the parent and clears the flag, otherwise it chains after the episodes button.
 */
package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.jvm.internal.Ref

class ConstrainSubtitlesButton(
    private val isFirst: Ref.BooleanRef,
    private val episodesRef: ConstrainedLayoutReference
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
                start.linkTo(episodesRef.end)
            }

            end.linkTo(parent.end)
        }
    }
}
