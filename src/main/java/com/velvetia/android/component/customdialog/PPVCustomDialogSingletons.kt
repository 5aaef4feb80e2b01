/*
 * Holds the composable label content for the PPV dialog's cancel and details buttons. Each label
 * is a Text built from a string resource in the ODKTheme.b1 style. The lambdas are created once
 * when the object is initialised, and each getter hands out that same instance.
 */
package com.velvetia.android.component.customdialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTheme

// Button contents shared by the PPV dialog
internal object PPVCustomDialogSingletons {
    /**
     * This lambda is kept as an object property, so callers receive one stable lambda instead of
     * building a new one at each call site.
     */
    private val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_mobile_cancel),
            style = ODKTheme.b1
        )
    }

    private val detailsButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_mobile_details),
            style = ODKTheme.b1
        )
    }

    /**
     * This getter returns the stored instance and does not create a new lambda.
     */
    fun getCancelButtonContent() = cancelButtonContent

    fun getDetailsButtonContent() = detailsButtonContent
}
