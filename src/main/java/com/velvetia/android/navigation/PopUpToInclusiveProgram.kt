package com.velvetia.android.navigation

import androidx.navigation.z

class PopUpToInclusiveProgram : (z) -> Unit {
    override fun invoke(navigate: z) {
        navigate.f(true)
    }
    companion object {
        val programPopUpInclusiveOptions = PopUpToInclusiveProgram()
    }
}
