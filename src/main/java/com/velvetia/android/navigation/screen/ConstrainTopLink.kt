package com.velvetia.android.navigation.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * The ref given at construction is kept for every later invoke.
 */
class ConstrainTopLink(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        // Links the top of the item being placed to ref's bottom.
        constrainAs.top.linkTo(ref.bottom)
    }
}
