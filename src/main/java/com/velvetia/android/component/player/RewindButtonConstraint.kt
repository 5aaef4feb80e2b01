package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

/**
 * Centred within the band from the parent top down to the given anchor.
 */
internal class RewindButtonConstraint(
    private val anchor: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(anchor)
        }
    }
}
