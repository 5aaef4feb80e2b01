/*
 * Links only the start edge to the parent start and leaves the other edges and the size unset.
 */
package com.velvetia.android.component.player

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentStartConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
    }
}
