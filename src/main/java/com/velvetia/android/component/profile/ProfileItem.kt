/*
 * Renders one profile tile as a vertical column: a clickable square box holding the avatar icon, a
 * single-line name, and, outside add mode, an edit icon. Two separate clicks reach the caller:
 * tapping the box passes the profile's id to onItemClick, while tapping the edit icon passes the
 * whole Profile to onEditClick. isCompact scales the box and icon together, and isSelected drives
 * both the icon's border flag and the bold name style.
 */
package com.velvetia.android.component.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title3TextStyle

@Composable
fun ProfileItem(
    isCompact: Boolean,
    userProfile: UserProfile,
    profile: Profile,
    isSelected: Boolean = false,
    isAddMode: Boolean = false,
    onItemClick: (Int) -> Unit = {},
    onEditClick: (Profile) -> Unit = {}
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The box is always 10dp larger than the icon (130 vs 120 compact, 154 vs 144 otherwise),
        // so the click area extends 5dp past the icon on each side.
        Box(
            modifier = Modifier
                .size(
                    if (isCompact) 130.dp else 154.dp
                )
                .clickable { onItemClick(profile.id) },
            contentAlignment = Alignment.Center
        ) {
            // Size is passed as a plain Int that tracks the box size, while fontSize stays 64 in
            // both modes.
            ProfileIcon(
                compact = isCompact,
                avatar = profile.avatar,
                profile = userProfile,
                size = if (isCompact) 120 else 144,
                fontSize = 64,
                border = isSelected,
                addIcon = isAddMode
            )
        }

        Spacer(modifier = Modifier.size(8.dp))

        // Falls back to the e-mail's local part when the profile has no name
        val textName = if (isAddMode) {
            // In add mode the label comes only from the string resource and ignores the profile
            // and the e-mail.
            stringResource(id = R.string.account_mobile_add_profile)
        } else {
            // If the e-mail is also null or empty, profile.name is used as it is, even when empty.
            if (profile.name.isNullOrEmpty() && !userProfile.email.isNullOrEmpty())
                // The non-null assertion is covered by the e-mail check just made in the
                // condition.
                getEmailLocalPart(userProfile.email!!)
            else
                profile.name
        }

        // The fixed 160dp width is wider than either box, so long names are cut to one line with
        // an ellipsis rather than widening the tile.
        Text(
            text = textName,
            color = ODKColors.gray100,
            style = if (isSelected) Title3TextStyle.bold else Title3TextStyle.regular,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.width(160.dp)
        )

        // The edit icon and its spacer are left out in add mode, so add tiles end at the label and
        // are shorter.
        if(!isAddMode) {
            Spacer(modifier = Modifier.size(14.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_edit),
                contentDescription = "Edit Button",
                modifier = Modifier
                    .clickable {
                        onEditClick(profile)
                    }
            )
        }

    }
}
