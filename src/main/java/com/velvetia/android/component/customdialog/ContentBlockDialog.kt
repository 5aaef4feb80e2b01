/*
 * Shows one blocking dialog for playback, chosen by blockType. The screen orientation, the
 * isEnabled flag and the signed-in profile are passed into the layout of the chosen dialog. The
 * caller's two optional callbacks, onRetry and onUpgrade, are wired to different buttons depending
 * on the branch. Every branch routes its close action to onDismissRequest.
 */
package com.velvetia.android.component.customdialog

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.melleto.networkservice.model.Block
import com.melleto.networkservice.model.BlockType
import com.melleto.networkservice.model.isGuest
import com.velvetia.android.R
import com.velvetia.android.util.ProfileManager

@Composable
fun ContentBlockDialog(
    block: Block,
    blockType: BlockType?,
    isEnabled: Boolean,
    title: String? = null,
    message: String? = null,
    dismissText: String? = null,
    onRetry: (() -> Unit)?,
    onUpgrade: (() -> Unit)?,
    onDismissRequest: () -> Unit,
) {
    // Portrait gives isLandscape false, so the PREMIUM and ANONYMOUS_BLOCK branches get isCompact
    // = true.
    val isLandscape = LocalConfiguration.current.orientation == ORIENTATION_LANDSCAPE
    // collectAsState subscribes to the profile flow, so the dialog recomposes when the profile
    // changes. Only the PREMIUM branch reads it.
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value

    // A null blockType matches no listed case and falls to the generic error dialog in the else
    // branch.
    when(blockType) {
        // Only this branch shows caller-supplied text. A null title, message or dismissText is
        // shown as an empty string rather than a default.
        BlockType.CONCURRENT_WATCH_LIMIT -> BlockDialog(
            title = title ?: "",
            message = message ?: "",
            closeLabel = dismissText ?: "",
            closeText = stringResource(id = R.string.common_mobile_dismiss),
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
            )
        )

        // Wrapping the nullable onRetry in a lambda gives the dialog a non-null click handler,
        // which does nothing when onRetry is null.
        BlockType.PPV -> PPVCustomDialog(
            onClick = { onRetry?.invoke() },
            onDismissRequest = onDismissRequest
        )

        // isEnabled is passed through as isTablet. showAlreadySubscribed is true only when the
        // current profile is a guest.
        BlockType.PREMIUM -> PremiumMemberOnlyCustomDialog(
            isCompact = !isLandscape,
            isTablet = isEnabled,
            showAlreadySubscribed = userProfile.isGuest(),
            onUpgradeClick = { onUpgrade?.invoke() },
            onSignInClick = { onRetry?.invoke() },
            onDismiss = onDismissRequest
        )

        BlockType.REGION_BLOCK -> {
            AlertPopupDialog(
                title = stringResource(R.string.player_mobile_not_available_region_title),
                message = stringResource(R.string.player_mobile_not_available_region_msg),
                dismissText = stringResource(R.string.common_mobile_ok),
                onDismissClick = onDismissRequest,
            )
        }

        // This is the same pairing as PREMIUM: onRetry handles sign-in and onUpgrade handles the
        // watch-free button.
        BlockType.ANONYMOUS_BLOCK -> AnonymousCustomerBlockDialog(
            isCompact = !isLandscape,
            isTablet = isEnabled,
            onSignIn = { onRetry?.invoke() },
            onWatchFree = { onUpgrade?.invoke() },
            onClose = onDismissRequest
        )

        else -> {
            // Any unlisted or null block type shows the connection-failed message with a single OK
            // button.
            AlertPopupDialog(
                title = stringResource(R.string.common_mobile_something_went_wrong_title),
                message = stringResource(R.string.account_mobile_connection_failed_msg),
                dismissText = stringResource(R.string.common_mobile_ok),
                onDismissClick = onDismissRequest,
            )
        }
    }
}
