package com.velvetia.android.navigation

import androidx.navigation.z

class PopUpToInclusiveSignUp : (z) -> Unit {
    override fun invoke(navigate: z) {
        navigate.f(true)
    }
    companion object {
        val popUpToInclusiveSignUpOptions = PopUpToInclusiveSignUp()
    }
}
