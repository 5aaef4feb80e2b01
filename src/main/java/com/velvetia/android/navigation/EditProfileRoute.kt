/*
 * Renders the edit-profile screen for a back-stack entry, decoding the JSON "profile" argument
 * with Gson and passing it to ProfileEditScreen under the edit title. Back pops one entry, while
 * switching navigates to WhoIsWatching after popping everything up to and including Splash. The
 * pop options come from nested configurers exposed as single companion instances and passed as
 * method references.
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

class EditProfileRoute(
    private val canEdit: Boolean,
    private val onChange: (content: @Composable (() -> Unit)) -> Unit,
    private val onDone: () -> Unit,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.renderEditProfile(backStackEntry: NavBackStackEntry) {
        val jsonProfile = backStackEntry.arguments?.getString("profile")
        // With no argument the JSON string is null, Gson returns null, and the non-null assertion
        // below throws.
        val profile = Gson().fromJson(jsonProfile, Profile::class.java)

        // No add argument is passed here, so the screen's own default for it applies.
        ProfileEditScreen(
            can_edit = canEdit,
            type = stringResource(R.string.account_mobile_edit_profile),
            profile = profile!!,
            onChange = onChange,
            onDone = onDone,
            onBack = NavigateUpAction(navController),
            onSwitch = NavigateToWhoIsWatchingAction(navController)
        )
    }

    /**
     * Removes only the current entry, going back to the screen that opened editing.
     */
    class NavigateUpAction(
        private val navController: NavHostController
    ) : Function0<Unit> {
        override fun invoke() {
            navController.popBackStack()
        }
    }

    /**
     * Navigate with popUpTo pattern.
     */
    class NavigateToWhoIsWatchingAction(
        private val navController: NavHostController
    ) : Function0<Unit> {
        override fun invoke() {
            // With a stack of Splash, Home and EditProfile, the inclusive popUpTo drops all three
            // before WhoIsWatching is added, so Back cannot return into the profile flow.
            navController.navigate("WhoIsWatching?pop_to_home=true", NavigateToSplashAction.instance::configureSplashNavigation)
        }

        class NavigateToSplashAction {
            companion object {
                val instance = NavigateToSplashAction()
            }

            fun configureSplashNavigation(navigate: NavOptionsBuilder) {
                navigate.popUpTo(
                    "Splash",
                    PopUpToSplashInclusive.instance::configurePopUpToInclusive
                )
            }

            class PopUpToSplashInclusive {
                companion object {
                    val instance = PopUpToSplashInclusive()
                }
                fun configurePopUpToInclusive(popUpTo: PopUpToBuilder) {
                    popUpTo.inclusive = true
                }
            }
        }
    }
}
