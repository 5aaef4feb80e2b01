/*
 * Renders a circular profile icon in Compose. The icon can be a plus button, a remote avatar
 * image, a default drawable, or a one-letter badge taken from the user's email. ProfileIcon
 * decides which to show: addIcon comes first, then a non-null avatar, then the profile's guest and
 * subscription state together with whether it has an email. Letter badges go through CircleText,
 * which stacks up to three circles inside a box 8dp wider than size to draw an optional ring.
 * Every circle Box uses the same layout modifier, which makes the box a square on its larger side.
 */
package com.velvetia.android.component.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.melleto.networkservice.model.Avatar
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.model.isPremiumMember
import com.melleto.networkservice.model.isSubscribedMember
import com.velvetia.android.R
import com.velvetia.android.ui.theme.Display2TextStyle
import com.velvetia.android.ui.theme.ODKColors

/**
 * Draws a gray circle of size dp with a centered plus image, which is 40dp when compact and 48dp
 * otherwise.
 */
@Composable
internal fun AddProfileIcon(compact: Boolean, size: Int) {
    Box(
        modifier = Modifier
            .background(ODKColors.gray700, CircleShape)
            // Square layout sized to the larger side
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                val width = placeable.width
                val height = placeable.height
                // The square takes the larger side, so a 100x60 child gives a 100x100 layout. The
                // y offset comes from the width difference, so a 60x100 child is placed at y=20.
                // When the following size modifier yields a square child, the offset is 0.
                val layoutWidth = if (width > height) width else height
                layout(layoutWidth, layoutWidth) {
                    placeable.place(0, (layoutWidth - width) / 2)
                }
            }
            .size(size.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_plus),
            contentDescription = "PLUS",
            modifier = Modifier.size(if (compact) 40.dp else 48.dp)
        )
    }
}

/**
 * Shows text in a circle filled green when selected and white otherwise, with white or gray950
 * text to match. With border, circles are stacked for a ring. For size=40: if unselected, a white
 * 48dp circle, a gray950 40dp circle and a white 32dp fill give a white ring, a dark band and a
 * white face. If selected, a white 48dp circle behind a green 40dp fill leaves a 4dp white ring.
 */
@Composable
internal fun CircleText(
    text: String,
    selected: Boolean,
    size: Int,
    fontSize: Int,
    border: Boolean = false
)  {
    // The outer box is always size+8, so the footprint is the same with or without a border and
    // the 4dp ring on each side has room.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier.size(size.dp+8.dp)
    )  {
        if (border) {
            Box(
                modifier = Modifier
                    .background(ODKColors.white, CircleShape)
                    // Square layout sized to the larger side
                    .layout { measurable, constraints ->
                        val placeable = measurable.measure(constraints)
                        val width = placeable.width
                        val height = placeable.height
                        val layoutWidth = if (width > height) width else height
                        layout(layoutWidth, layoutWidth) {
                            placeable.place(0, (layoutWidth - width) / 2)
                        }
                    }
                    .size(size.dp+8.dp)
            ) {}
            // The dark circle appears only when unselected. It forms the band between the white
            // ring and the shrunken white fill.
            if (!selected) {
                Box(
                    modifier = Modifier
                        .background(ODKColors.gray950, CircleShape)
                        // Square layout sized to the larger side
                        .layout { measurable, constraints ->
                            val placeable = measurable.measure(constraints)
                            val width = placeable.width
                            val height = placeable.height
                            val layoutWidth = if (width > height) width else height
                            layout(layoutWidth, layoutWidth) {
                                placeable.place(0, (layoutWidth - width) / 2)
                            }
                        }
                        .size(size.dp)
                ) {}
            }
        }

        // The fill shrinks by 8dp only for an unselected bordered badge, so the gray950 circle
        // beneath shows as a 4dp band.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .background(if (selected) ODKColors.green500 else ODKColors.white, CircleShape)
                // Square layout sized to the larger side
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    val width = placeable.width
                    val height = placeable.height
                    val layoutWidth = if (width > height) width else height
                    layout(layoutWidth, layoutWidth) {
                        placeable.place(0, (layoutWidth - width) / 2)
                    }
                }
                .size(if (!selected && border) size.dp-8.dp else size.dp)
        ) {
            Text(
                text = text,
                fontSize = fontSize.sp,
                color = if (selected) ODKColors.white else ODKColors.gray950,
                textAlign = TextAlign.Center,
                style = Display2TextStyle.bold
            )
        }
    }
}

/**
 * Public entry point. size is a dp count and fontSize an sp count; the default fontSize of 0 suits
 * only callers that never reach the letter badge.
 */
@Composable
fun ProfileIcon(
    compact: Boolean,
    avatar: Avatar? = null,
    profile: UserProfile = UserProfile.GUEST,
    size: Int,
    fontSize: Int = 0,
    border: Boolean = false,
    addIcon: Boolean = false
) {
    Box(modifier = Modifier.wrapContentSize()) {
        if (addIcon) {
            AddProfileIcon(compact, size)
        } else {
            // A non-null avatar overrides every profile-based choice, including the guest check.
            if (avatar != null) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.size(size.dp+8.dp)
                )  {
                    // The white circle is size+8 and the image is size, so a 4dp white ring frames
                    // the avatar.
                    if (border) {
                        Box(
                            modifier = Modifier
                                .background(ODKColors.white, CircleShape)
                                // Square layout sized to the larger side
                                .layout { measurable, constraints ->
                                    val placeable = measurable.measure(constraints)
                                    val width = placeable.width
                                    val height = placeable.height
                                    val layoutWidth = if (width > height) width else height
                                    layout(layoutWidth, layoutWidth) {
                                        placeable.place(0, (layoutWidth - width) / 2)
                                    }
                                }
                                .size(size.dp+8.dp)
                        ) {}
                    }

                    // Coil loads imageUrl asynchronously. FillWidth scales the image to the width,
                    // and the circular clip trims any overflow.
                    AsyncImage(
                        model = avatar.imageUrl,
                        contentDescription = "Avatar",
                        modifier = Modifier
                            .size(size.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.FillWidth
                    )
                }
            } else {
                if (profile.isGuest()) {
                    // No size modifier is applied here, so the guest drawable appears at its
                    // intrinsic size rather than at size.
                    Image(
                        painter = painterResource(id = R.drawable.ic_profile_default),
                        contentDescription = "Profile"
                    )
                } else {
                    // Subscribed and unsubscribed profiles differ only in the drawable shown when
                    // there is no email. With an email, both branches build the same CircleText,
                    // with selected taken from isPremiumMember.
                    if (isSubscribedMember(profile)) {
                        if (profile.email.isNullOrEmpty()) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_profile_premiuim_no_email),
                                contentDescription = "Profile",
                                modifier = Modifier.size(size.dp)
                            )
                        } else {
                            // The !! follows the isNullOrEmpty check, so email is non-null here.
                            // For "_x9@y", stripping non-alphanumerics gives "x9y", the first
                            // character is 'x', and the badge shows "X".
                            CircleText(
                                text = firstAlphanumeric(profile.email!!).toString().uppercase(),
                                selected = isPremiumMember(profile),
                                size = size,
                                fontSize = fontSize,
                                border = border
                            )
                        }
                    } else {
                        if (profile.email.isNullOrEmpty()) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_profile_free_no_email),
                                contentDescription = "Profile",
                                modifier = Modifier.size(size.dp)
                            )
                        } else {
                            CircleText(
                                text = firstAlphanumeric(profile.email!!).toString().uppercase(),
                                selected = isPremiumMember(profile),
                                size = size,
                                fontSize = fontSize,
                                border = border
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Removes every character outside A-Z, a-z and 0-9, then takes index 0. If nothing remains, for
 * example for "@.", the empty result makes the index throw StringIndexOutOfBoundsException.
 */
private fun firstAlphanumeric(text: String) = text.replace("[^A-Za-z0-9]".toRegex(), "")[0]

/**
 * Returns everything before the first "@", so "a_b@c" gives "a_b". A string without "@" comes back
 * whole.
 */
fun getEmailLocalPart(email: String): String = email.substringBefore("@")
