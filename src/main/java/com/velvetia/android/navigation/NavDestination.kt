/*
 * fromRoute drops everything from the first '?' and matches the rest against constant names.
 * MainScreen aliases the enum, and ScreenGroup holds a list of destinations. hasBannerAd is true
 * only when isSectionRootScreen returns true, and it is false for null.
 */
package com.velvetia.android.navigation

/** The app's destinations, named as the NavHost routes before their '?' arguments; written from its uses (Screen.kt, MainScaffold). */
enum class NavDestination {
    /**
     * Constant names are the route strings: the bottom bar navigates by name, and matching is
     * case-sensitive, so renaming a constant changes its route.
     */
    HomeCategory, New, Channels, Search, Account, Favorites, Settings, Legal, Language, TvGuide, DeleteAccount,
    HelpCenter, Program, Rewards, RewardsProgramDetails, RewardsCoupon, Subscriptions, ContactUs,
    SignUp, SignIn, ForgotPassword, Profile, ProfileEdit, ProfileAdd;

    companion object {
        /** The destination of a route ("Program?program_slug={program_slug}" is Program); null for routes without one. */
        fun fromRoute(route: String?): NavDestination? = entries.firstOrNull { it.name == route?.substringBefore('?') }
    }
}

/** MainScaffold names the same destinations MainScreen. */
typealias MainScreen = NavDestination

/** A group of destinations (MainScaffold's isSubScreen). */
class ScreenGroup(val screens: List<NavDestination>)

/** The banner shows on the section roots (the ad targeting sends the category and program of two of them). */
fun hasBannerAd(screen: NavDestination?): Boolean = screen?.isSectionRootScreen() == true
