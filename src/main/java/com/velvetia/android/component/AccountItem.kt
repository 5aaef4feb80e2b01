/*
 * Draws one 56 dp account row from an AccountItemModel, with an optional lead icon, the label and
 * an optional label icon grouped on the left and an optional tail icon on the right, and calls
 * onItemClicked when the row is tapped.
 */
package com.velvetia.android.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.model.AccountItemModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2

@Composable
fun AccountItem(
    modifier: Modifier = Modifier,
    accountItemModel: AccountItemModel
) {
    // SpaceBetween pushes the inner group to the start and the tail icon to the end, and the click
    // covers the whole row.
    Row(
        modifier.height(56.dp).clickable { accountItemModel.onItemClicked() },
        Arrangement.SpaceBetween,
        Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its 14 dp gap appear together, so a missing icon leaves no stray space.
            accountItemModel.leadIconResource?.let {
                Image(
                    painterResource(it),
                    accountItemModel.label,
                )
                Spacer(Modifier.size(14.dp))
            }

            // A null labelColor falls back to gray100.
            Text(
                accountItemModel.label,
                color = accountItemModel.labelColor ?: ODKColors.gray100,
                style = ODKTextStyleBody2.regular,
            )

            // Here the spacer comes first, so the 8 dp gap sits between the label and the icon.
            accountItemModel.labelIconResource?.let {
                Spacer(Modifier.size(8.dp))
                Image(
                    painterResource(it),
                    accountItemModel.label.toString()
                )
            }

        }

        accountItemModel.tailIconResource?.let {
            Image(
                painterResource(it),
                "Arrow"
            )
        }
    }
}
