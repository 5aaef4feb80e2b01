package com.velvetia.android.component.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.gson.Gson
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.ODKColors.gray100
import com.velvetia.android.viewmodel.AuthenticationViewModel

/**
 * The profile picker of WhoIsWatchingScreen: the account's profiles (GET profile/) and an add
 * tile. Choosing one signs into it (POST profile/{id}/sign-in/), then onProfileSelected runs.
 */
@OptIn(ExperimentalLayoutApi::class)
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
    val userProfile = Gson().fromJson(UserPreferences.userProfileJson, UserProfile::class.java)
    var chosen by remember { mutableStateOf<Profile?>(null) }

    LaunchedEffect(Unit) { model.requestProfileList(context) }
    LaunchedEffect(signedIn) {
        if (signedIn) chosen?.let(onProfileSelected)
    }
    BackHandler(onBack = onBackKeyPressed)

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            profiles.forEach { profile ->
                ProfileItem(
                    isCompact = fullHeight,
                    userProfile = userProfile,
                    profile = profile,
                    isSelected = profile.isActive,
                    onItemClick = { id -> chosen = profile; model.profileSignIn(context, id) },
                    onEditClick = { onEditClicked() },
                )
            }
            ProfileItem(
                isCompact = fullHeight,
                userProfile = userProfile,
                profile = Profile.EMPTY,
                isAddMode = true,
                onItemClick = { onAddClicked(Profile.EMPTY) },
            )
        }
        Spacer(Modifier.height(24.dp))
        TextButton(onClick = onSecondaryClicked) {
            Text(stringResource(R.string.account_mobile_edit_profile), color = gray100, style = Title4TextStyle.bold)
        }
    }
}
