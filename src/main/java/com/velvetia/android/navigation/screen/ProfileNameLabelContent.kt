/*
 * Composable lambda that shows the localized profile-name label as Body2 regular text, stored as a
 * value so the same lambda instance can be passed around and reused.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2

internal val ProfileNameLabelContent: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.account_mobile_profile_name),
        style = ODKTextStyleBody2.regular,
    )
}
