package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Links the end edge to the parent end and the bottom edge to the parent bottom.
 */
internal object ParentBottomConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
