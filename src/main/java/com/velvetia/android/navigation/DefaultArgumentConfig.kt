package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

internal object DefaultArgumentConfig: Function1<h, Unit> {
    /**
     * Only calls c with b0.m, and b is left untouched here.
     */
    override fun invoke(backStackEntryArgument: h) {
        backStackEntryArgument.c(b0.m)
    }
}
