/*
 * Passes a tapped navigation item to the supplied callback, then logs an analytics event tagged
 * with the item's slug and title.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.NavigationItem
import com.velvetia.android.util.analytics.AnalyticsTracker

class NavigationItemClickHandler(private val onClick: (NavigationItem) -> Unit) : (NavigationItem) -> Unit {

    override fun invoke(item: NavigationItem) {
        handleClick(item)
    }

    fun handleClick(item: NavigationItem) {
        // The callback runs first, so if it throws, the analytics event is not logged.
        onClick.invoke(item)
        AnalyticsTracker.logLandingEvent(
            "clickItem",
            "menu",
            "nav-${item.slug}",
            item.title
        )
    }
}
