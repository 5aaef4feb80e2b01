/*
 * ProfileList loads the profile list once on entry and shows it through ProfileGrid. A tile tap
 * remembers the tapped profile and starts sign-in with the tile's id. The effect keyed on
 * profileSignInLoadingState then calls onProfileSelected with that profile once the state turns
 * true.
 */
package com.velvetia.android.component.profile

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.melleto.networkservice.model.Profile
import com.velvetia.android.R
import com.velvetia.android.viewmodel.AuthenticationViewModel

/**
 * The profile picker of WhoIsWatchingScreen: the account's profiles (GET profile/) and an add
 * tile. Choosing one signs into it (POST profile/{id}/sign-in/), then onProfileSelected runs.
 */
@Composable
fun ProfileList(
    fullHeight: Boolean,
    onEditClicked: () -> Unit,
    onProfileSelected: (Profile) -> Unit,
    onAddClicked: (Profile) -> Unit,
    onContentChanged: (@Composable () -> Unit) -> Unit,
    onSecondaryClicked: () -> Unit,
    onBackKeyPressed: () -> Unit,
    model: AuthenticationViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val profiles by model.profilesState.collectAsState()
    val signedIn by model.profileSignInLoadingState.collectAsState()
    // This must be set before profileSignIn is called, so it is present when the state flips; it
    // stays null until a tile is tapped.
    var chosen by remember { mutableStateOf<Profile?>(null) }

    LaunchedEffect(Unit) { model.requestProfileList(context) }
    LaunchedEffect(signedIn) {
        // Runs on each change of the state. If the state is already true before any tap, chosen is
        // null and nothing happens.
        if (signedIn) chosen?.let(onProfileSelected)
    }
    BackHandler(onBack = onBackKeyPressed)

    // fullHeight picks compact tiles. The edit and add callbacks ignore the tile, and add always
    // receives Profile.EMPTY.
    ProfileGrid(
        profiles = profiles,
        isCompact = fullHeight,
        onProfileClick = { profile, id -> chosen = profile; model.profileSignIn(context, id) },
        onEditClick = { onEditClicked() },
        onAddClick = { onAddClicked(Profile.EMPTY) },
        buttonText = R.string.account_mobile_edit_profile,
        onButtonClick = onSecondaryClicked,
    )
}
