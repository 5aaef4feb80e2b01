/*
 * Stateless constraint block that pins all four edges to the parent; the footer uses it for the
 * progress slider.
 */
package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainFillParent : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)

            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
