/*
 * Button labels for the subscriptions screen, each a bold Title4 text from string resources, kept
 * as shared lambda instances.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.Title4TextStyle

internal object SubscriptionsScreenSingletons {
    /**
     * The RowScope receiver matches the Material button content slot, so this lambda can be passed
     * straight in as button content.
     */
    val currentPlanButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.subscription_mobile_current_plan_01), style = Title4TextStyle.bold)
    }
    val selectButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_mobile_select), style = Title4TextStyle.bold)
    }
}
