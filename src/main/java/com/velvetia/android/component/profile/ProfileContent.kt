package com.velvetia.android.component.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.velvetia.android.viewmodel.ProfileListViewModel

/**
 * The body of ProfileScreen: the account's profiles (GET profile/) and an add tile. In edit mode a
 * profile opens its editor and Done ends; otherwise a profile is chosen and the button manages
 * the profiles.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileContent(
    isEditMode: Boolean,
    onBack: () -> Unit,
    onProfileSelected: (Profile) -> Unit,
    onProfileEdited: (Profile) -> Unit,
    onContentChanged: (@Composable () -> Unit) -> Unit,
    onAddProfile: () -> Unit,
    onManageProfiles: () -> Unit,
    onDone: () -> Unit,
    model: ProfileListViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val profiles by model.profilesState.collectAsState()
    val userProfile = Gson().fromJson(UserPreferences.userProfileJson, UserProfile::class.java)

    LaunchedEffect(Unit) { model.requestProfileList(context) }
    BackHandler(onBack = onBack)

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            profiles.forEach { profile ->
                ProfileItem(
                    isCompact = !isEditMode,
                    userProfile = userProfile,
                    profile = profile,
                    isSelected = profile.isActive,
                    onItemClick = { if (isEditMode) onProfileEdited(profile) else onProfileSelected(profile) },
                    onEditClick = onProfileEdited,
                )
            }
            ProfileItem(
                isCompact = !isEditMode,
                userProfile = userProfile,
                profile = Profile.EMPTY,
                isAddMode = true,
                onItemClick = { onAddProfile() },
            )
        }
        Spacer(Modifier.height(24.dp))
        TextButton(onClick = if (isEditMode) onDone else onManageProfiles) {
            Text(
                stringResource(if (isEditMode) R.string.common_mobile_done else R.string.account_mobile_edit_profile),
                color = gray100,
                style = Title4TextStyle.bold,
            )
        }
    }
}
