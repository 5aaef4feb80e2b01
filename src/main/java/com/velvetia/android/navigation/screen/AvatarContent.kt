/*
 * Renders an account item's label as one horizontal row of body text, followed by an optional
 * icon. It implements @Composable () -> Unit, so it can be passed wherever a composable lambda is
 * expected.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.model.AccountItemModel
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as TextStyleBody2

/**
 * Holds one item and reads its label and labelIconResource on each composition. invoke only
 * delegates to drawAvatarContent.
 */
class AvatarContent(
    private val item: AccountItemModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        drawAvatarContent()
    }

    @Composable
    private fun drawAvatarContent() {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier,
                text = item.label,
                style = TextStyleBody2.regular
            )

            if (item.labelIconResource != null) {
                // The 8 dp gap sits inside the null check, so it appears only when an icon
                // actually follows the label.
                Spacer(modifier = Modifier.width(8.dp))
                Image(
                    modifier = Modifier,
                    painter = painterResource(id = item.labelIconResource),
                    contentDescription = "",
                )
            }
        }
    }
}
