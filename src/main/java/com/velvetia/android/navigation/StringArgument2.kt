package com.velvetia.android.navigation

import androidx.navigation.b0
import androidx.navigation.h

class StringArgument2 : (h) -> Unit {
    override fun invoke(navArgument: h) {
        navArgument.c(b0.m)
    }
    companion object {
        val stringArgument = StringArgument2()
    }
}
