/*
 * Passes the item to the selection callback first, then runs the item's own click handler only
 * when it is an external link.
 */
package com.velvetia.android.navigation.screen

import com.velvetia.android.model.AccountItemModel

class SelectAndRunAction(
    private val onItemSelected: (AccountItemModel) -> Unit,
    private val item: AccountItemModel
) : () -> Unit {
    override fun invoke() {
        onItemSelected(item)
        if (item.isExternalLink) {
            item.onItemClicked()
        }
    }
}
