/*
 * Links all four edges to the parent's matching edges, so the element is centred on both axes
 * within the parent.
 */
package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope

internal object CenterButtonsConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
    }
}
