/*
 * Renders the sign-in destination. It reads email and pop_to_home from the back stack entry and
 * gives SignInScreen one callback for each way out. The sign-up and who-is-watching routes remove
 * this SignIn entry first, so pressing back does not return here. The other routes are pushed on
 * top, and the back callback just pops.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetia.android.navigation.screen.SignInScreen

internal class SignInScreenRoute(
    private val flag: Boolean,
    private val changed: Int,
    private val navController: NavHostController
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {

    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
        composer: Composer,
        selector: Int
        ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -1804446268,
                selector,
                -1,
                "com.velvetia.android.navigation.NavigationHost.<anonymous>.<anonymous> (NavigationHost.kt:481)"
            )
        }
        // A missing email becomes an empty string before it reaches the screen.
        val email = backStackEntry.arguments?.getString("email") ?: ""
        // Missing pop_to_home falls back to false
        val popToHome = backStackEntry.arguments?.getString("pop_to_home") ?: false
        // The flag word after composer is (changed shr 12) and 14: changed = 0x5000 gives 5 and 14
        // = 4, and bit 0 is always cleared.
        SignInScreen(
            flag,
            email,
            object : Function1<String, Unit> {
                override fun invoke(emailOrPhoneNumber: String) {
                    // The email or phone value goes into the email query parameter. popUpTo with
                    // inclusive drops SignIn, and launchSingleTop stops a second SignUp being
                    // stacked if one is already on top.
                    navController.navigate("SignUp?email=${emailOrPhoneNumber}&pop_screen=${true}") {
                        popUpTo("SignIn?email={email}&pop_to_home={pop_to_home}") { inclusive = true }
                        launchSingleTop = true
                    }
                }
            },
            object : Function0<Unit> {
                override fun invoke() {
                    navController.popBackStack()
                }
            },
            object : Function0<Unit> {
                override fun invoke() {
                    // popToHome is written into the route as text, so a present argument passes
                    // through as its string and a missing one becomes "false".
                    navController.navigate("WhoIsWatching?pop_to_home=${popToHome}") {
                        popUpTo("SignIn?email={email}&pop_to_home={pop_to_home}") { inclusive = true }
                    }
                }
            },
            object : Function1<String, Unit> {
                override fun invoke(email: String) {
                    navController.navigate("WelcomeBackPassword?email=${email}")
                }
            },
            object : Function0<Unit> {
                override fun invoke() {
                    navController.navigate("FacebookSignIn")
                }
            },
            object : Function3<String, String, Boolean, Unit> {
                override fun invoke(accountId: String, loginType: String, isFacebook: Boolean) {
                    // The third value is sent under the is_registered key, so the parameter name
                    // and the query key differ.
                    navController.navigate("OtpVerification?account_id=${accountId}&login_type=${loginType}&is_registered=${isFacebook}")
                }
            },
            object : Function0<Unit> {
                override fun invoke() {
                    navController.openRegionBlock()
                }
            },
            null,
            composer,
            (changed shr 12) and 14,
            512
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
