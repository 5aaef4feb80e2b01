package com.velvetia.android.navigation

import androidx.navigation.z

internal object InclusiveNavigateOptions: Function1<z, Unit> {
    /**
     * Only f(true), and the SignUp variant has the same body.
     */
    override fun invoke(navigate: z) {
        navigate.f(true)
    }
}
