package com.velvetia.android.navigation

import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options used when opening sign in with an empty email
 */
val PopUpInclusiveOptions: NavOptionsBuilder.() -> Unit = { launchSingleTop = true }
