package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

internal object NullableArgumentConfig: Function1<h, Unit> {
    /**
     * Same as DefaultArgumentConfig, with b(true) applied before the c call.
     */
    override fun invoke(backStackEntryArgument: h) {
        backStackEntryArgument.b(true)
        backStackEntryArgument.c(b0.m)
    }
}
