package com.velvetia.android.navigation

import androidx.navigation.z

internal object SignUpNavigateConfig: Function1<z, Unit> {
    override fun invoke(navigate: z) {
        // The route keeps its {email} and {pop_screen} placeholders unfilled, and f(true) follows
        // the e call.
        navigate.e("SignUp?email={email}&pop_screen={pop_screen}", PopUpToInclusiveConfig)
        navigate.f(true)
    }
}
