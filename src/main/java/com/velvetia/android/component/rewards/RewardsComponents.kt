/*
 * Renders the rewards membership card, choosing between a guest sign-up prompt and a member ID
 * card from a UserProfile. Membership checks isGuest first: guests get Basic, which receives the
 * caller's onClick, and everyone else gets Member with the profile's memberId and the
 * isSubscribedMember result. Both branches fill the width, keep a minimum height of 86dp and end
 * with a 60dp icon, so the card keeps its size when the branch changes. The caller's modifier is
 * applied only to the outer Box.
 */
package com.velvetia.android.component.rewards

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.melleto.networkservice.model.isSubscribedMember
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Odk2Shapes

@Composable
fun Membership(
    modifier: Modifier = Modifier,
    userProfile: UserProfile,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = modifier
    ) {
        // The guest check comes first, and onClick is not passed to Member, so only the guest card
        // responds to taps.
        if (userProfile.isGuest()) {
             // 회원 아님
            Basic(onClick = onClick)
        } else { // 회원
            Member(
                memberId = userProfile.memberId,
                isSubscribed = isSubscribedMember(userProfile)
            )
        }
    }
}

/**
 * Guest-only card; the default onClick does nothing, so it is tappable only when Membership
 * forwards a real handler.
 */
@Composable
private fun Basic(
    onClick: () -> Unit = {}
) {
    // The whole row is the tap target, not just the underlined sign-up text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 86.dp)
            .clickable(onClick = { onClick() }),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // weight(1f) gives the text the width left after the 4dp spacer and the 60dp icon; longer
        // messages wrap to at most three lines and then end with an ellipsis.
        Text(
            modifier = Modifier.weight(1f),
            text = buildAnnotatedString {
                // Only the sign-up label is underlined; a plain space separates it from the guest
                // message, which uses the same gray100 colour.
                withStyle(
                    style = SpanStyle(
                        color = ODKColors.gray100,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(stringResource(R.string.common_mobile_sign_up))
                }
                append(" ")
                withStyle(style = SpanStyle(color = ODKColors.gray100)) {
                    append(stringResource(R.string.rewards_mobile_rewards_msg_guest))
                }
            },
            style = ODKTextStyleBody1.regular,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
        Spacer(modifier = Modifier.width(4.dp))

        Image(
            painterResource(id = R.drawable.ic_membership_guest),
            modifier = Modifier.size(60.dp),
            contentDescription = "Guest Membership Icon"
        )
    }
}

/**
 * The defaults apply only when it is called without arguments; Membership always passes both
 * values.
 */
@Composable
private fun Member(
    memberId: String? = null,
    isSubscribed: Boolean = true
) {
    // Modifier order matters: clip comes before background so the translucent fill follows the
    // rounded corners, and padding comes last so the border and fill cover the full area while the
    // text and icon sit 16dp and 8dp inside it.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .border(1.dp, ODKColors.green900, Odk2Shapes.shapes.small)
            .background(ODKColors.blackTranslucent)
            .fillMaxWidth()
            .heightIn(min = 86.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Column(verticalArrangement = Arrangement.Center) {
            Text(
                text = stringResource(id = R.string.rewards_mobile_member_id),
                style = ODKTextStyleBody3.regular,
                color = ODKColors.gray100
            )
            Spacer(modifier = Modifier.width(15.dp))
            // A null memberId is shown as the text "null", because Kotlin's toString on a nullable
            // value returns that string.
            Text(
                text = memberId.toString(),
                style = ODKTextStyleBody1.bold,
                color = ODKColors.gray100
            )
        }
        Spacer(modifier = Modifier.width(4.dp))
        // isSubscribed chooses both the premium or basic icon and its matching content
        // description, so the two must be changed together.
        Image(
            painterResource(
                id = if (isSubscribed)
                    R.drawable.ic_membership_premium
                else
                    R.drawable.ic_membership_basic
            ),
            modifier = Modifier.size(60.dp),
            contentDescription = if (isSubscribed)
                "Premium Membership Icon"
            else
                "Basic Membership Icon"
        )
    }
}
