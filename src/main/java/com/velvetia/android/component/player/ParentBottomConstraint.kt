package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links only the end edge to the parent end. Vertical position stays unconstrained.
 */
internal object ParentBottomConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
