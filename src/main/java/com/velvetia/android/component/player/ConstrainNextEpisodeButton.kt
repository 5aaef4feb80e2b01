/*
 * Constraint block for the next-episode button: vertically centered, it spans from the parent
 * start to the anchor's start, and fillToConstraints makes its width exactly that gap.
 */
package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ConstrainNextEpisodeButton(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)

            start.linkTo(parent.start)
            end.linkTo(anchorRef.start)

            width = Dimension.fillToConstraints
        }
    }
}
