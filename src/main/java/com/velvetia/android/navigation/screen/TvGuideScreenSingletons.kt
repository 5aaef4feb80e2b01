/*
 * Shared composable lambdas for the TV guide screen: two divider slots and a confirm button label.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors as AppColors
import com.velvetia.android.ui.theme.Title4TextStyle

internal object TvGuideScreenSingletons {
    val dividerContent: @Composable () -> Unit = {
        Divider(thickness = 1.dp, color = AppColors.gray700)
    }
    /**
     * Draws the same 1 dp gray700 divider as dividerContent, but is kept as a separate instance.
     */
    val dividerAltContent: @Composable () -> Unit = {
        Divider(thickness = 1.dp, color = AppColors.gray700)
    }
    /**
     * Bold Title4 confirm label with a RowScope receiver, so it fits a button content slot.
     */
    val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_mobile_confirm), style = Title4TextStyle.bold)
    }
}
