package com.velvetia.android.navigation.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Keeps one reference and applies the same link on each call.
 */
class ConstrainBottomLink(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Links the bottom of the item being placed to ref's top.
        constrainAs.bottom.linkTo(ref.top)
    }
}
