package com.velvetia.android.navigation

import android.content.Context

class ContextAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        openMainActivity()
    }

    fun openMainActivity() {
        openMainActivity(context = context)
    }
}
