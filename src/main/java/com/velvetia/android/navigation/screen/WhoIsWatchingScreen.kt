/*
 * Shows the profile picker as a centered column with a title bar that has no back button, a fixed
 * gap, then the profile list. All six callbacks go straight to ProfileList, along with fullHeight.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.Profile
import com.velvetia.android.R
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.profile.ProfileList

@Composable
fun WhoIsWatchingScreen(
    fullHeight: Boolean = true,
    onEditClicked: () -> Unit = {},
    onProfileSelected: (Profile) -> Unit = {},
    onAddClicked: (Profile) -> Unit,
    onContentChanged: (@Composable () -> Unit) -> Unit = {},
    onSecondaryClicked: () -> Unit = {},
    onBackKeyPressed: () -> Unit,
) {
    // The box fills the screen and centers the column, which matters most when the column has a
    // fixed width.
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            if (fullHeight) {
                Modifier.fillMaxHeight()
            } else {
                Modifier
                    .width(553.dp)
                    .padding(horizontal = 47.dp)
            },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TitleAppBar(
                title = stringResource(R.string.account_mobile_whos_watching),
                showBackButton = false,
            )
            Spacer(Modifier.height(48.dp))
            // Arguments are positional, so they must follow ProfileList's parameter order, and
            // onEditClicked and onSecondaryClicked share a type.
            ProfileList(
                fullHeight,
                onEditClicked,
                onProfileSelected,
                onAddClicked,
                onContentChanged,
                onSecondaryClicked,
                onBackKeyPressed = onBackKeyPressed,
            )
        }
    }
}
