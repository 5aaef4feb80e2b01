package com.velvetia.android.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Sets inclusive = true on the receiver. It holds no state, so one shared instance serves every caller.
 */
val PopUpToInclusiveLambda: (PopUpToBuilder) -> Unit = {
    it.inclusive = true
}
