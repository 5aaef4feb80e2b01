package com.velvetia.android.navigation.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

object TitleConstraints : (ConstrainScope) -> Unit {
    fun applyTitleConstraints(scope: ConstrainScope) {
        // Only this first link carries a margin (8 dp); the other two links are set without one
        scope.c().a(scope.e().b(), 8.dp)
        scope.g().a(scope.e().e())
        scope.b().a(scope.e().a())
    }

    override fun invoke(scope: ConstrainScope) {
        applyTitleConstraints(scope)
    }
}
