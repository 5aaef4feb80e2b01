/*
 * Holds one composable lambda with a RowScope receiver that draws the localized coming-soon text
 * in gray600 with the bold Title4 style. Callers fetch it through the getter and place it in a
 * row-scoped content slot.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray600

object ProgramScreenComposables {
    fun getComingSoonButton(): @Composable RowScope.() -> Unit {
        return comingSoonButton
    }

    private var comingSoonButton: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.common_mobile_coming_soon),
            color = gray600,
            style = Title4TextStyle.bold
        )
    }
}
