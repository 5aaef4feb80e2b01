/*
 * Builds the profile screen as a centered column: an optional title app bar, a fixed 48dp gap,
 * then ProfileContent. Every callback is passed straight through to ProfileContent, so this
 * composable keeps no state of its own, and each default is a no-op object. isEditMode decides
 * both the app bar and the horizontal padding, and orientation is read from the current
 * configuration, so a rotation changes the padding on recomposition.
 */
package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.Profile
import com.velvetia.android.R
import com.velvetia.android.component.appbar.TitleAppBar
import com.velvetia.android.component.profile.ProfileContent

@Composable
fun ProfileScreen(
    isEditMode: Boolean = true,
    onBack: () -> Unit = {},
    onProfileSelected: (Profile) -> Unit = ProfileNoOpConsumer,
    onProfileEdited: (Profile) -> Unit = ProfileNoOpConsumer2,
    onContentChanged: (@Composable () -> Unit) -> Unit = ContentNoOpConsumer,
    onAddProfile: () -> Unit = NoOpAction6,
    onManageProfiles: () -> Unit = NoOpAction7,
    onDone: () -> Unit = NoOpAction8,
) {
    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Padding is chosen in order: edit mode gives 0dp whatever the orientation; otherwise
    // landscape gives 150dp and portrait 47dp, so non-edit portrait has 47dp on each side.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = if (isEditMode) 0.dp else if (isLandscape) 150.dp else 47.dp,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (!isEditMode)
            // The app bar is shown only outside edit mode; its back button runs onBack.
            TitleAppBar(
                title = stringResource(R.string.common_mobile_profile),
                onBackClick = onBack,
            )
        Spacer(
            modifier = Modifier.height(48.dp),
        )
        // onBack also reaches ProfileContent in edit mode, where no app bar is shown.
        ProfileContent(
            isEditMode = isEditMode,
            onBack = onBack,
            onProfileSelected = onProfileSelected,
            onProfileEdited = onProfileEdited,
            onContentChanged = onContentChanged,
            onAddProfile = onAddProfile,
            onManageProfiles = onManageProfiles,
            onDone = onDone
        )
    }
}
