package com.velvetia.android.navigation

import androidx.navigation.w

class PopBackAction(private val navController: w) : () -> Unit {
    override fun invoke() {
        popBack()
    }

    fun popBack() {
        navController.V()
    }
}
