/*
 * ProfileContent fetches the account's profiles once on entry and collects the view model's list
 * as state. It passes the list to ProfileGrid, with isEditMode deciding what a tile tap and the
 * bottom button do. ProfileGrid is the layout shared with ProfileList: it parses the stored user
 * profile and draws one tile per profile, then the add tile, then the button.
 */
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
    // Each new list emitted by profilesState recomposes the grid.
    val profiles by model.profilesState.collectAsState()
    // Keyed on Unit, the request runs once each time this screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { model.requestProfileList(context) }
    // While this is composed, system back is consumed here and only onBack runs.
    BackHandler(onBack = onBack)

    // Selection mode uses compact tiles and the manage button; edit mode uses full tiles and Done.
    // The tile's Int id is ignored here, unlike in ProfileList.
    ProfileGrid(
        profiles = profiles,
        isCompact = !isEditMode,
        onProfileClick = { profile, _ -> if (isEditMode) onProfileEdited(profile) else onProfileSelected(profile) },
        onEditClick = onProfileEdited,
        onAddClick = onAddProfile,
        buttonText = if (isEditMode) R.string.common_mobile_done else R.string.account_mobile_edit_profile,
        onButtonClick = if (isEditMode) onDone else onManageProfiles,
    )
}

/** The profiles' tiles, an add tile after them and a text button below: ProfileContent's and ProfileList's layout. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ProfileGrid(
    profiles: List<Profile>,
    isCompact: Boolean,
    onProfileClick: (Profile, Int) -> Unit,
    onEditClick: (Profile) -> Unit,
    onAddClick: () -> Unit,
    buttonText: Int,
    onButtonClick: () -> Unit,
) {
    // This is parsed again on every composition. Gson gives null when the stored JSON is null, and
    // that null reaches every tile.
    val userProfile = Gson().fromJson(UserPreferences.userProfileJson, UserProfile::class.java)
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Tiles wrap onto new rows, 16dp apart and centred in each row, with 24dp between rows.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // The active profile is drawn selected. ProfileItem's click supplies an Int id, which
            // is passed on together with the profile.
            profiles.forEach { profile ->
                ProfileItem(
                    isCompact = isCompact,
                    userProfile = userProfile,
                    profile = profile,
                    isSelected = profile.isActive,
                    onItemClick = { id -> onProfileClick(profile, id) },
                    onEditClick = onEditClick,
                )
            }
            // The add tile always comes last. It stands on Profile.EMPTY with isAddMode set, has
            // no edit callback and drops the id it is given.
            ProfileItem(
                isCompact = isCompact,
                userProfile = userProfile,
                profile = Profile.EMPTY,
                isAddMode = true,
                onItemClick = { onAddClick() },
            )
        }
        Spacer(Modifier.height(24.dp))
        // buttonText is a string resource id chosen by the caller.
        TextButton(onClick = onButtonClick) {
            Text(stringResource(buttonText), color = gray100, style = Title4TextStyle.bold)
        }
    }
}
