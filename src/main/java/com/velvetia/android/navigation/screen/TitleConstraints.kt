/*
 * Constraint block that places an element 8dp below the parent's top edge and centers it
 * horizontally by linking both start and end to the parent.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object TitleConstraints : (ConstrainScope) -> Unit {
    fun applyTitleConstraints(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top, 8.dp)
        scope.end.linkTo(scope.parent.end)
        scope.start.linkTo(scope.parent.start)
    }

    override fun invoke(scope: ConstrainScope) {
        applyTitleConstraints(scope)
    }
}
