/*
 * Describes one bottom navigation entry with its destination, any sub-destinations (empty by
 * default), icon resource, label and id.
 */
package com.velvetia.android.navigation

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes

@SuppressLint("SupportAnnotationUsage")
data class BottomNavItem(
    val screen: NavDestination,
    val listSubScreen: List<NavDestination> = emptyList(),
    @DrawableRes val iconResource: Int,
    val label: String,
    val itemId: String
)
