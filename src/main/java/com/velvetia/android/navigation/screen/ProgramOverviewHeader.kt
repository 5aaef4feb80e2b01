/*
 * Builds the program page header as one spaced column whose widths follow the grid, and adds two
 * sign-in prompts. The header resets its poster sizing state and stamps a time each time the
 * program id changes. It then shows the play and favourite row and the PPV section only when both
 * the caller's flags and the program data allow them. The prompts draw nothing while their flag is
 * false, so the caller shows and hides them by flipping that flag from its callbacks.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.SalesType
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.component.program.Synopsis
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle

/**
 * The program page's top: poster (its load start goes to lastRefreshTime), back arrow, title,
 * play and favourite actions when showDetailActions, the rent button and terms for a PPV program
 * when showPpvLabel, and the synopsis. Built from MainPoster, PPVButton and PPVDescription, which
 * ProgramScreenKt declares for it.
 */
@Composable
fun ProgramOverviewHeader(
    program: ProgramModel,
    programId: String,
    user: UserProfile?,
    showDetailActions: Boolean,
    showPpvLabel: Boolean,
    episodeKind: EpisodeKind,
    lastRefreshTime: MutableLongState,
    onVideoClick: (Video) -> Unit,
    onCompleted: () -> Unit,
    onPpvClick: () -> Unit,
    onEpisodeClick: () -> Unit,
    onBackClick: () -> Unit,
    onShareClick: () -> Unit,
    onSubtitleSelected: (String) -> Unit,
    onPlayClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    isTabletLayout: Boolean,
    isTwoPane: Boolean,
) {
    // Keyed on programId, so a new program gets a fresh false flag. MainPoster receives the state
    // object itself and can write to it.
    val posterSized = remember(programId) { mutableStateOf(false) }
    // The time is stamped when the effect starts for a program id, at composition and not when the
    // poster image finishes loading. Recompositions with the same id do not rewrite it.
    LaunchedEffect(programId) { lastRefreshTime.longValue = System.currentTimeMillis() }
    // Tablet and two-pane layouts ask the grid for 6 columns, and other layouts pass -1. The
    // action row, the PPV section and the synopsis all share this modifier, so they line up.
    val width = Modifier.columnedWidth(if (isTabletLayout || isTwoPane) 6 else -1)

    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // A program without a landscape image passes an empty URL rather than null.
        MainPoster(posterUrl = program.images?.landscape ?: "", posterSized = posterSized)
        Image(
            painter = painterResource(R.drawable.ic_arrow_left),
            contentDescription = "",
            modifier = Modifier.size(24.dp).clickable(onClick = onBackClick),
        )
        Text(text = program.title, style = Title2TextStyle.bold, color = ODKColors.gray100)
        if (showDetailActions) {
            Row(modifier = width, verticalAlignment = Alignment.CenterVertically) {
                Button(
                    onClick = onPlayClick,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = ODKColors.gray100),
                ) {
                    Text(stringResource(R.string.common_mobile_play), color = ODKColors.gray950, style = Title4TextStyle.bold)
                }
                // The bookmark icon is filled when the program is a favourite. The same click
                // callback is used in both states, so the toggle itself is left to the caller.
                Image(
                    painter = painterResource(if (program.isFavorite) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark),
                    contentDescription = stringResource(R.string.common_mobile_favorites),
                    modifier = Modifier.size(48.dp).clickable(onClick = onFavoriteClick),
                )
            }
        }
        // The PPV section needs both the caller's flag and a PPV default sales type, and either
        // one alone hides it.
        if (showPpvLabel && program.defaultSalesType == SalesType.PPV) {
            // The price reads "currency price", so currency "USD" with price 4.99 gives "USD
            // 4.99". Without PPV data the button gets a null price.
            PPVButton(modifier = width, price = program.ppv?.let { "${it.currency} ${it.price}" }, onClick = onPpvClick)
            PPVDescription(modifier = width, programTitle = program.title)
        }
        Synopsis(modifier = width, synopsis = program.synopsis)
    }
}

// Asks a signed-out user to sign in to keep favourites; OK or dismissing calls onClick.
@Composable
fun FavoritePrompter(show: Boolean, onClick: () -> Unit) {
    // Both buttons call the same onClick, so the caller closes the dialog by setting show to false
    // there.
    if (show) {
        AlertPopupDialog(
            title = stringResource(R.string.account_mobile_add_to_favorites_title),
            message = stringResource(R.string.account_mobile_add_to_favorites_msg),
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = onClick,
            dismissText = stringResource(R.string.common_mobile_close),
            onDismissClick = onClick,
        )
    }
}

// Tells a signed-out user that a free episode needs an account; closing calls onDismiss.
@Composable
fun FreeEpisodeSubscriptionFavoritePrompt(showPrompt: Boolean, onDismiss: () -> Unit) {
    // Only a close button is offered, and the dialog stays up until the caller stops passing
    // showPrompt as true.
    if (showPrompt) {
        AlertPopupDialog(
            message = stringResource(R.string.sign_mobile_sign_in_to_watch_free_episode),
            dismissText = stringResource(R.string.common_mobile_close),
            onDismissClick = onDismiss,
        )
    }
}
