package com.velvetia.android.navigation

import androidx.navigation.z

internal object NavigateToSplashAction : Function1<z, Unit> {
    override fun invoke(navigate: z) {
        configure(navigate)
    }

    /**
     * This object holds no state, so one instance serves every navigation. It always passes
     * "Splash" with PopUpToInclusiveConfig.
     */
    private fun configure(navigate: z) {
        navigate.e("Splash", PopUpToInclusiveConfig)
    }
}
