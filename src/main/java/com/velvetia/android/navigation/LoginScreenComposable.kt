/*
 * Destination content for the SignUp screen, which reads the email argument from the back-stack
 * entry and renders SignUpScreen with four navigator callbacks. All four navigators wrap the same
 * NavHostController. Each invocation builds fresh navigator instances, and they hold no state
 * beyond that controller.
 */
package com.velvetia.android.navigation

import android.os.BaseBundle
import androidx.compose.animation.d
import androidx.compose.runtime.l
import androidx.compose.runtime.n
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.SignUpScreen

internal class LoginScreenComposable(
    private val showBackAction: Boolean,
    private val hostChanged: Int,
    private val navController: NavHostController,
): Function4<d, NavBackStackEntry, l, Int, Unit> {
    override fun invoke(
        scope: d,
        backStackEntry: NavBackStackEntry,
        composer: l,
        changed: Int,
    ) {
        if (n.K()) n.V(
            -1855131261,
            changed,
            -1,
            "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:445)",
        )
        val bundle: BaseBundle? = backStackEntry.arguments
        // A missing bundle or a missing email key both give an empty string, so SignUpScreen never
        // receives null.
        val email: String = bundle?.getString("email") ?: ""
        // The pop_screen argument is read but not used.
        backStackEntry.arguments?.getBoolean("pop_screen")
        // The changed value passed here keeps bits 13 to 15 of hostChanged, so 0x7000 shifts right
        // by 12 to 7 and the 0xe mask turns it into 6.
        SignUpScreen(
            showBackAction = showBackAction,
            email = email,
            otpVerificationNavigator = OtpVerificationNavigator(navController),
            signInWithEmailNavigator = SignInWithEmailNavigator(navController),
            welcomeBackPasswordNavigator = WelcomeBackPasswordNavigator(navController),
            facebookSignInNavigator = FacebookSignInNavigator(navController),
            awaitBackPress = null,
            composer = composer,
            changed = hostChanged shr 12 and 0xe,
            64,
        )
        if (n.K()) n.U()
    }
}
