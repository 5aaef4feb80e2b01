package com.velvetia.android.navigation

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusiveConfig: Function1<PopUpToBuilder, Unit> {
    override fun invoke(popUpTo: PopUpToBuilder) {
        configure(popUpTo)
    }

    /**
     * Always sets inclusive = true, and callers have no choice.
     * This object holds no state, so every use applies the same inclusive = true.
     */
    private fun configure(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
