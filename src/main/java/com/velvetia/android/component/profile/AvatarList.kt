/*
 * Renders an avatar picker: a header row whose leading and trailing controls depend on showSkip
 * and isCompact, then a fixed three-column grid. The grid starts with the user's current profile
 * icon, which reports null when tapped, followed by one tile per entry of avatarList, each
 * reporting its Avatar. Every choice, skip included, goes through onAvatarSelected, while the back
 * and close controls go through onClosedClicked. The current profile is collected from
 * ProfileManager's shared flow, so the first tile recomposes whenever that flow emits.
 */
package com.velvetia.android.component.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.Avatar
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.ProfileManager

/**
 * skipIndex counts from one against avatarList; isCompact picks the smaller tile size and moves
 * the dismiss control from a leading back icon to a trailing close icon.
 */
@Composable
fun AvatarList(
    isCompact: Boolean = true,
    avatarList: List<Avatar>,
    showSkip: Boolean,
    skipIndex:Int,
    onAvatarSelected: (Avatar?)-> Unit,
    onClosedClicked: () -> Unit,
) {
    Column(
        modifier= Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The state is null until the flow first emits, so the first tile shows UserProfile.GUEST
        // until real profile data arrives.
        val userProfileData by ProfileManager.userProfileFlow.collectAsState(null)

        DialogHeader(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            title = stringResource(id = R.string.account_mobile_choose_profile_icon_title),
            titleTextStyle = Title3TextStyle.bold,
            titleColor = ODKColors.gray100,
            leadingIcon = {
                if(!showSkip && !isCompact){
                    // The interaction source is remembered so it persists across recompositions,
                    // and with indication null the tap shows no ripple; this back control appears
                    // only in the non-compact layout without skip.
                    val interactionSource = remember { MutableInteractionSource() }
                    Box(modifier = Modifier
                        .size(48.dp)
                        .clickable(
                            indication = null,
                            interactionSource = interactionSource
                        ) {
                            onClosedClicked()
                        },
                        contentAlignment = Alignment.Center){
                        Icon(painter = painterResource(id = R.drawable.ic_appbar_back), contentDescription = "Back Button")
                    }

                }
            },
            tailIcon = {
                if(showSkip){
                    Text(
                        text = stringResource(id = R.string.common_mobile_skip_now),
                        modifier = Modifier
                            .clickable {
                                // Skip converts the one-based skipIndex to a list position, so
                                // skipIndex 3 selects avatarList[2]; a skipIndex of 0 or greater
                                // than avatarList.size throws when the text is tapped.
                                onAvatarSelected(avatarList[skipIndex - 1])
                            },
                        color = ODKColors.gray100,
                        style = ODKTextStyleBody2.regular
                    )
                }else{
                    // Close is shown only in compact mode without skip; in non-compact mode the
                    // leading back icon takes that role, so each non-skip layout has exactly one
                    // dismiss control and the skip layout has none.
                    if(isCompact){
                        val interactionSource = remember { MutableInteractionSource() }
                        Box(modifier = Modifier
                            .size(48.dp)
                            .clickable(
                                indication = null,
                                interactionSource = interactionSource
                            ) {
                                onClosedClicked()
                            },
                            contentAlignment = Alignment.Center){
                            Icon(painter = painterResource(id = R.drawable.ic_close), contentDescription = "Close Button")
                        }
                    }
                }
            }
        )

        Spacer(
            modifier = Modifier
                .size(16.dp)
        )

        // The 408dp width across three columns with two 24dp gaps gives (408 - 48) / 3 = 120dp per
        // column, matching the non-compact tile size; compact 95dp tiles fit inside that column
        // width.
        LazyVerticalGrid(
            modifier = Modifier
                .width(408.dp),
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp)

        ) {

            // This extra leading cell shifts every avatar by one slot, so avatarList[i] lands at
            // grid position i + 1; tapping it passes null rather than an Avatar.
            item{
                Box(modifier = Modifier
                    .clickable {
                        onAvatarSelected(null)
                    }
                ) {
                    ProfileIcon(
                        compact = isCompact,
                        profile = userProfileData ?: UserProfile.GUEST,
                        size = if (isCompact) 95 else 120,
                        fontSize = 48,
                    )
                }
            }
            // Cells are addressed by position in avatarList, and each tap passes that exact Avatar
            // instance to the callback.
            items(avatarList.size) { index ->
                avatarList[index]?.let {
                    Box(
                        modifier = Modifier.clickable {
                            onAvatarSelected(it)
                        }
                    ) {
                        ProfileIcon(
                            compact = isCompact,
                            avatar = it,
                            size = if (isCompact) 95 else 120
                        )
                    }
                }

            }
        }

    }
}
