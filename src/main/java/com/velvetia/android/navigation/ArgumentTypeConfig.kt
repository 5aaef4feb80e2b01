package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

internal object ArgumentTypeConfig: Function1<h, Unit> {
    /**
     * Passes b0.k, unlike the two other argument configs, which pass b0.m.
     */
    override fun invoke(backStackEntryArgument: h) {
        backStackEntryArgument.c(b0.k)
    }
}
