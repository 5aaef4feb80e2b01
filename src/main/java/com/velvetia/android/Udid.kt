package com.velvetia.android

import androidx.compose.runtime.compositionLocalOf

/** The device id the compose tree reads (MainScaffold reloads its data when it changes); written from its caller. */
val Udid = compositionLocalOf { UserPreferences.uuid }
