package com.velvetia.android.navigation

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.velvetia.android.navigation.screen.AccountScreen

/**
 * Holds the callbacks and context that the account destination needs, so the destination content
 * can be passed around as one object.
 */
private class NavigationHostContent(
    private val showDrawer: Boolean,
    private val drawerContent: (@Composable () -> Unit) -> Unit,
    private val onDismiss: () -> Unit,
    private val navController: NavHostController,
    private val context: Context,
    private val onComplete: () -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // AccountScreen
        val packageName = LocalContext.current.packageName
        // Arguments are positional, so reordering these lambdas changes which action each button
        // fires. A missing "drawer_content" argument becomes an empty string.
        AccountScreen(
            showDrawer,
            backStackEntry.arguments?.getString("drawer_content").orEmpty(),
            { activity, provider, email, password ->
                navController.navigate("Splash") {
                    launchSingleTop = true
                    // Pops the back stack before showing Splash, so Back cannot return to screens
                    // beneath it.
                    popUpTo(0)
                }
            },
            {
                navController.navigate("SignUp?email=&pop_screen=true") {
                    launchSingleTop = true
                }
            },
            { navController.navigate("Favorites") },
            { navController.navigate("Settings") },
            { navController.navigate("HelpCenter") },
            { navController.navigate("Rewards") },
            { context.openUri(context.getString(it)) },
            {
                // The context must be an AppCompatActivity or this cast throws ClassCastException.
                OTPublishersHeadlessSDK(context)
                    .showPreferenceCenterUI(context as AppCompatActivity)
            },
            { context.openPlayStore(packageName) },
            { context.startActivity(it) },
            { onComplete(); navController.openHomeCategory() },
            { navController.navigate("Program?program_slug=$it") },
            { navController.navigate("Profile") },
            { navController.navigate("ProfileEdit?profile=${Gson().toJson(it)}") },
            { navController.navigateUp() },
            { navController.openRegionBlock() },
            { context.openMainActivity() },
            drawerContent,
            onDismiss,
            {
                navController.navigate("WhoIsWatching?pop_to_home=true") {
                    // Inclusive also removes Splash, so Back from WhoIsWatching never lands on it.
                    popUpTo("Splash") { inclusive = true }
                }
            },
            { navController.navigate("EmailAdd") },
            { navController.navigateUp() },
            { navController.navigate("Subscriptions") },
            { context.openUri(context.getString(it)) },
            { context.dialNumber(it) },
            { context.openUrl(it) },
            { context.openUri(it) }
        )
    }
}
