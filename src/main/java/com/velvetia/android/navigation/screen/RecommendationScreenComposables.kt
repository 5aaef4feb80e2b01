/*
 * Supplies a ColumnScope composable lambda for card content: a full-width row that centers a play
 * icon next to the localized play label, both horizontally and vertically. The getter returns the
 * stored lambda itself, so every caller renders the same content inside a Column-scoped slot.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray950

object RecommendationScreenComposables {
    fun getCardContent(): @Composable ColumnScope.() -> Unit {
        return cardContent
    }

    private var cardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content description is a literal English string rather than a string resource,
            // so screen readers announce it the same way in every locale.
            Image(
                painter = painterResource(R.drawable.ic_play_black),
                contentDescription = "Play Button"
            )
            // The 4 dp spacer is the only gap between icon and label. Because the Row uses
            // Arrangement.Center, the icon, spacer and text are centered together as one group
            // across the full width.
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                stringResource(R.string.common_mobile_play),
                color = gray950,
                style = Title4TextStyle.bold
            )
        }
    }
}
