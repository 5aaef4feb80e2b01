package com.velvetia.android.navigation.screen

import androidx.constraintlayout.compose.ConstrainScope

object ButtonConstraints : (ConstrainScope) -> Unit {
    fun applyConstraints(scope: ConstrainScope) {
        scope.f().a(scope.e().d())
        scope.g().a(scope.e().e())
        scope.b().a(scope.e().a())
    }

    /**
     * Forwards to applyConstraints, so both entry points apply the same three links
     */
    override fun invoke(scope: ConstrainScope) {
        applyConstraints(scope)
    }
}
