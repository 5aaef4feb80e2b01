package com.velvetia.android.navigation

import androidx.navigation.z

/**
 * Passes true to f on the builder. It is stateless, so one instance is shared by all callers.
 */
val SignInPopUpAction: (z) -> Unit = {
    it.f(true)
}
