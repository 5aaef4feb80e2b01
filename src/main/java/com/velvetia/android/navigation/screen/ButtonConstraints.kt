/*
 * Constraint block that pins an element to the parent's bottom edge and centers it horizontally by
 * linking both start and end to the parent.
 */
package com.velvetia.android.navigation.screen

import androidx.constraintlayout.compose.ConstrainScope

object ButtonConstraints : (ConstrainScope) -> Unit {
    fun applyConstraints(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.end.linkTo(scope.parent.end)
        scope.start.linkTo(scope.parent.start)
    }

    override fun invoke(scope: ConstrainScope) {
        applyConstraints(scope)
    }
}
