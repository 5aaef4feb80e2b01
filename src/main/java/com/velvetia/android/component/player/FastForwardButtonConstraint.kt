/*
 * Centres an element horizontally in the parent and places it vertically between the caller's
 * horizontal anchor and the parent's bottom, so it sits below that line.
 */
package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class FastForwardButtonConstraint(
    private val anchor: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(anchor)
            bottom.linkTo(parent.bottom)
        }
    }
}
