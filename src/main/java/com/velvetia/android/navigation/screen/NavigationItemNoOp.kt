/*
 * Handler for navigation items that accepts any item and discards it without side effects.
 */
package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.NavigationItem

object NavigationItemNoOp : (NavigationItem) -> Unit {
    override fun invoke(
        it: NavigationItem,
    ) {
        onItemIgnored(it)
    }

    fun onItemIgnored(it: NavigationItem) {}
}
