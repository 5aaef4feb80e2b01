package com.velvetia.android.navigation

import androidx.navigation.z

internal object InclusiveNavigateOptionsSignUp: Function1<z, Unit> {
    /**
     * Same single f(true) as InclusiveNavigateOptions, kept as a separate object.
     */
    override fun invoke(navigate: z) {
        navigate.f(true)
    }
}
