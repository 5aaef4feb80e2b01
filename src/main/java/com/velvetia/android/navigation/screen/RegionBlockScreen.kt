/*
 * Shows a full-screen dark notice that the app cannot be used here. It also offers a help-center
 * link and a close action. The screen keeps no state of its own: both actions and the system back
 * gesture go out through the two lambdas. The caller decides what closing or opening the link
 * means. The only live value is the current year, which is read on each composition.
 */
package com.velvetia.android.navigation.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import java.util.Calendar

/**
 * "Not available in your region" page of the RegionBlock route, written from its route (close,
 * open a link); missing from the tree. Back and Close both leave through onCloseScreen.
 */
@Composable
fun RegionBlockScreen(
    onCloseScreen: () -> Unit,
    openInBrowser: (String) -> Unit,
) {
    // While this composable is in composition, system back is taken over and sent to
    // onCloseScreen. Without this handler, back would follow the host's default navigation instead
    // of the caller's close logic.
    BackHandler { onCloseScreen() }
    // stringResource is @Composable, so the URL is resolved here in composable scope. It could not
    // be called later inside the clickable lambda.
    val helpCenterUrl = stringResource(R.string.help_center_url)
    // The background is applied before the padding. That way the gray950 fills the whole screen
    // edge to edge, while the content sits 20dp inside it and is centred both ways.
    Column(
        modifier = Modifier.fillMaxSize().background(ODKColors.gray950).padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.splash_region_block_description),
            color = ODKColors.gray100,
            style = ODKTextStyleBody2.regular,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(16.dp))
        // This text is styled as an underlined link. Tapping it passes the URL resolved above to
        // openInBrowser, so the screen never opens a browser itself.
        Text(
            text = stringResource(R.string.common_mobile_help_center),
            color = ODKColors.gray100,
            style = ODKTextStyleBody2.bold.copy(textDecoration = TextDecoration.Underline),
            modifier = Modifier.clickable { openInBrowser(helpCenterUrl) }
        )
        Spacer(Modifier.height(16.dp))
        // clickable comes before padding, so the 12dp padding lies inside the tap target. This
        // makes the touch area larger than the text.
        Text(
            text = stringResource(R.string.common_mobile_close),
            color = ODKColors.gray100,
            style = ODKTextStyleBody2.bold,
            modifier = Modifier.clickable { onCloseScreen() }.padding(12.dp)
        )
        Spacer(Modifier.height(32.dp))
        Text(
            text = stringResource(R.string.splash_region_block_copy_right, Calendar.getInstance().get(Calendar.YEAR)),
            color = ODKColors.gray400,
            style = ODKTextStyleBody3.regular
        )
    }
}
