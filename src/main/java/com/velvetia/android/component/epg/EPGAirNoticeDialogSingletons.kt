/*
 * Holds the confirm button's label as a single lambda instance that shows the localized confirm
 * string, so the air notice dialog reuses it across recompositions.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as ButtonTypography

internal object EPGAirNoticeDialogSingletons {
    // Content of the dialog's confirm button
    val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.common_mobile_confirm),
            style = ButtonTypography.regular
        )
    }
}
