package com.velvetia.android.navigation.screen

import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.model.AccountItemModel

/**
 * Passes the first account item to the callback when the plan allows several profiles.
 */
class SelectFirstProfileAction(
    private val profile: UserProfile,
    private val list: List<AccountItemModel>,
    private val function: (AccountItemModel) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Only plans allowing more than one profile select the first item
        if (profile.subscriptionMaxProfileCount > 1) {
            list[0].onItemClicked
            // The list must be non-empty here, or list[0] throws IndexOutOfBoundsException.
            function(list[0])
        }
    }
}
