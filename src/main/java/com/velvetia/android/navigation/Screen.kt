/*
 * Derives per-destination UI traits from NavDestination through three extension functions. AppBar
 * picks a localized title for a TitleAppBar, and the two predicates check a destination against
 * fixed sets. The sets overlap but differ: Settings belongs to both predicate sets and has a
 * titled bar. Each function is a pure when over this, so adding a destination means editing each
 * list it should join.
 */
package com.velvetia.android.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.component.appbar.TitleAppBar

/**
 * Twelve destinations map to the same TitleAppBar shape, differing only in the string resource.
 * All of them share the caller's onBackClick, whose default is a no-op.
 */
@Composable
fun NavDestination.AppBar(
    onBackClick: () -> Unit = {},
) {
    // Unlisted destinations, such as HomeCategory, hit the else branch and emit no composable at
    // all, so no bar space is drawn for them.
    when (this) {
        NavDestination.SignUp -> TitleAppBar(
            title = stringResource(R.string.common_mobile_sign_up),
            onBackClick = onBackClick
        )

        NavDestination.SignIn -> TitleAppBar(
            title = stringResource(R.string.common_mobile_sign_in),
            onBackClick = onBackClick
        )

        NavDestination.ForgotPassword -> TitleAppBar(
            title = stringResource(R.string.account_mobile_forgot_password_title),
            onBackClick = onBackClick
        )

        NavDestination.Legal -> TitleAppBar(
            title = stringResource(R.string.common_mobile_legal),
            onBackClick = onBackClick
        )

        NavDestination.Settings -> TitleAppBar(
            title = stringResource(R.string.common_mobile_settings),
            onBackClick = onBackClick
        )

        NavDestination.DeleteAccount -> TitleAppBar(
            title = stringResource(R.string.account_mobile_delete_account),
            onBackClick = onBackClick
        )

        NavDestination.Language -> TitleAppBar(
            title = stringResource(R.string.account_mobile_language),
            onBackClick = onBackClick
        )

        NavDestination.ContactUs -> TitleAppBar(
            title = stringResource(R.string.common_mobile_contact_us),
            onBackClick = onBackClick
        )

        NavDestination.Profile -> TitleAppBar(
            title = stringResource(R.string.common_mobile_profile),
            onBackClick = onBackClick
        )

        NavDestination.ProfileEdit -> TitleAppBar(
            title = stringResource(R.string.account_mobile_edit_profile),
            onBackClick = onBackClick
        )

        NavDestination.ProfileAdd -> TitleAppBar(
            title = stringResource(R.string.account_mobile_add_profile),
            onBackClick = onBackClick
        )

        NavDestination.HelpCenter -> TitleAppBar(
            title = stringResource(R.string.common_mobile_help_center),
            onBackClick = onBackClick
        )

        else -> Unit
    }
}

/**
 * The else branch makes any destination not named here, including newly added ones, default to
 * false. For example, Settings returns true and Profile returns false.
 */
fun NavDestination.isBottomNavScreen(): Boolean =
    when (this) {
        NavDestination.HomeCategory,
        NavDestination.New,
        NavDestination.Channels,
        NavDestination.Search,
        NavDestination.Account,
        NavDestination.Favorites,
        NavDestination.Settings,
        NavDestination.Legal,
        NavDestination.Language,
        NavDestination.TvGuide,
        NavDestination.DeleteAccount,
        NavDestination.HelpCenter -> true

        else -> false
    }

/**
 * This set differs from the bottom-nav one. ContactUs and the Rewards destinations return true
 * here but false there. New, Channels and DeleteAccount are the reverse.
 */
fun NavDestination.isSectionRootScreen(): Boolean =
    when (this) {
        NavDestination.HomeCategory,
        NavDestination.Search,
        NavDestination.Program,
        NavDestination.Account,
        NavDestination.Settings,
        NavDestination.Legal,
        NavDestination.Language,
        NavDestination.HelpCenter,
        NavDestination.TvGuide,
        NavDestination.Favorites,
        NavDestination.Rewards,
        NavDestination.RewardsProgramDetails,
        NavDestination.RewardsCoupon,
        NavDestination.Subscriptions,
        NavDestination.ContactUs -> true

        else -> false
    }
