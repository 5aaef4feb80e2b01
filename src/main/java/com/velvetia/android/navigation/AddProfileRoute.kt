/*
 * Renders the add-profile screen for a back-stack entry by decoding its JSON "profile" argument
 * with Gson into a Profile and handing it to ProfileEditScreen in add mode. The constructor's edit
 * flag and change and done callbacks pass through to the screen unchanged. Back pops one entry,
 * while switching goes to WhoIsWatching after clearing the stack down through Splash. The options
 * for that switch come from nested configurer classes, each with one companion instance whose
 * method reference is given to the navigation builders.
 */
package com.velvetia.android.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.PopUpToBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.google.gson.Gson
import com.melleto.networkservice.model.Profile
import com.velvetia.android.R
import com.velvetia.android.navigation.screen.ProfileEditScreen

class AddProfileRoute(
    private val canEdit: Boolean,
    private val onChange: (content: @Composable (() -> Unit)) -> Unit,
    private val onDone: () -> Unit,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.renderAddProfile(backStackEntry: NavBackStackEntry) {
        val jsonProfile = backStackEntry.arguments?.getString("profile")
        // A missing bundle or argument yields a null string, for which Gson returns null, so the
        // non-null assertion passed to the screen then throws.
        val profile = Gson().fromJson(jsonProfile, Profile::class.java)

        ProfileEditScreen(
            can_edit = canEdit,
            type = stringResource(R.string.account_mobile_add_profile),
            profile = profile!!,
            add = true,
            onChange = onChange,
            onDone = onDone,
            onBack = NavigateBackAction(navController),
            onSwitch = NavigateToWhoIsWatchingFromAddProfile(navController)
        )
    }

    /**
     * Pops only the top entry, returning to whichever screen opened add-profile.
     */
    class NavigateBackAction(
        private val navController: NavHostController
    ) : Function0<Unit> {
        override fun invoke() {
            navController.popBackStack()
        }
    }

    /**
     * Navigate with popUpTo pattern.
     */
    class NavigateToWhoIsWatchingFromAddProfile(
        private val navController: NavHostController
    ) : Function0<Unit> {
        override fun invoke() {
            // Because popUpTo is inclusive, a stack of Splash, Home and AddProfile loses all three
            // before WhoIsWatching is pushed, so Back from WhoIsWatching cannot reach them.
            navController.navigate("WhoIsWatching?pop_to_home=true", NavigateToSplashFromAddProfile.instance::configureSplashNavigationAddProfile)
        }

        class NavigateToSplashFromAddProfile {
            companion object {
                /**
                 * A single shared instance keeps the bound method reference pointing at the same
                 * object on every navigation.
                 */
                val instance = NavigateToSplashFromAddProfile()
            }

            fun configureSplashNavigationAddProfile(navigate: NavOptionsBuilder) {
                navigate.popUpTo(
                    "Splash",
                    PopUpToSplashInclusiveFromAddProfile.instance::configurePopUpToInclusiveAddProfile
                )
            }

            class PopUpToSplashInclusiveFromAddProfile {
                companion object {
                    val instance = PopUpToSplashInclusiveFromAddProfile()
                }
                fun configurePopUpToInclusiveAddProfile(popUpTo: PopUpToBuilder) {
                    popUpTo.inclusive = true
                }
            }
        }
    }
}
