/*
 * Draws an account item's leading icon from its leadIconResource as a composable lambda. It emits
 * nothing when that resource is null.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.velvetia.android.model.AccountItemModel

class LeadingIconContent(
    private val item: AccountItemModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        drawLeadingIcon()
    }

    @Composable
    private fun drawLeadingIcon() {
        if (item.leadIconResource != null) {
            // A null content description gives the icon no spoken label, so accessibility services
            // treat it as decorative.
            Icon(
                painter = painterResource(id = item.leadIconResource!!),
                contentDescription = null
            )
        }
    }
}
