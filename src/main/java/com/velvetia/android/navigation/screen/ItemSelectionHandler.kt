/*
 * Takes the selected AccountItemModel and does nothing with it, acting as an empty selection
 * callback.
 */
package com.velvetia.android.navigation.screen

import com.velvetia.android.model.AccountItemModel

object ItemSelectionHandler : (AccountItemModel) -> Unit {
    override fun invoke(selected: AccountItemModel) {
        // no-op
    }
}
