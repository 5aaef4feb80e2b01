package com.velvetia.android.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Pop-up options applied when navigating to sign in
 */
val PopUpToInclusive: PopUpToBuilder.() -> Unit = { c(true) }
