/*
 * Draws the overlay of controls shown over a live channel player: a dimming backdrop, a title row,
 * a cast button, a live badge and bottom rows for the channel guide, subtitles, volume and full
 * screen. ChannelPlayerController gets all state and callbacks from its caller and places the
 * private pieces in one ConstraintLayout. It chooses which pieces to compose from
 * isMobileFullScreen and isFullScreen. Taps on icons and rows go to the passed callbacks, and a
 * tap on empty overlay space calls hideUI. The whole overlay fades in and out with showControl.
 */
package com.velvetia.android.component.epg.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import com.velvetia.android.R
import com.velvetia.android.component.ChromecastRouter
import com.velvetia.android.component.epg.EPGLayoutValues
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle

/**
 * The two flags give four layouts. With neither set there is a title row, a badge above the bottom
 * edge and bottom-right icons. With only isFullScreen there is a back arrow in the title row, a
 * bottom-center row and bottom-right icons. With only isMobileFullScreen there is no title row and
 * no bottom-center row. With both there is a close icon, a bottom-center row and no bottom-right
 * icons. Only currentVolume 0 counts as muted, so any other value, negative included, shows the
 * mute icon.
 */
@Composable
fun ChannelPlayerController(
    title: String,
    description: String,
    isMobileFullScreen: Boolean,
    showSubtitles: Boolean,
    currentVolume: Int,
    isFullScreen: Boolean,
    showControl: Boolean,
    epgLayoutValues: EPGLayoutValues,
    hideUI: () -> Unit,
    onShowChannelsClick: () -> Unit,
    onShowSubtitleClick: () -> Unit,
    onMuteClick: () -> Unit,
    onUnMuteClick: () -> Unit,
    onEnterFullScreenClick: () -> Unit,
    onExitFullScreenClick: () -> Unit,
    isChromecastSignInDialogShown: MutableState<Boolean> = mutableStateOf(false),
) {
    // AnimatedVisibility keeps the content composed while the fade-out runs and removes it
    // afterwards, so the layout below exists only while showControl is true or the fade is still
    // running.
    AnimatedVisibility(
        showControl,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The clickable with a null indication turns the whole overlay into a tap target with no
        // ripple. Icons and rows inside have their own clickables that take their taps, so hideUI
        // runs for taps that land on none of them.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { hideUI() }
                )
        ) {
            val gridConfiguration = LocalGridConfiguration.current
            val layoutDirection = LocalLayoutDirection.current
            // All seven references are created on every composition, even when the conditions
            // below skip their composables. The links further down refer to them by these names.
            val (backdropTop, topControlGroup, topRightControls, liveBadge, bottomCenterControls, bottomRightControls, backdropBottom) = createRefs()

            // Backdrop is the first child, so every later child is drawn on top of it.
            Backdrop(
                scope = this,
                isMobileFullScreen = isMobileFullScreen,
                topRef = backdropTop,
                bottomRef = backdropBottom
            )

            // The title row is skipped only when isMobileFullScreen is set and isFullScreen is not.
            // TopRightControls still links to topControlGroup for vertical centering.
            if (!isMobileFullScreen || isFullScreen) {
                // fillToConstraints stretches the row from 24.dp past the start edge to 16.dp
                // before the cast button. A long title then ellipsizes instead of running under
                // the button.
                Row(
                    modifier = Modifier
                        .constrainAs(topControlGroup) {
                            top.linkTo(parent.top, 20.dp)
                            start.linkTo(parent.start, 24.dp)
                            end.linkTo(topRightControls.start, 16.dp)
                            width = Dimension.fillToConstraints
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The close or back icon appears only with isFullScreen. It always calls
                    // onExitFullScreenClick, whichever icon is shown.
                    if (isFullScreen) {
                        // In mobile full screen the icon is a close cross, and otherwise a back
                        // arrow. Both use the same close description string.
                        ControlIcon(
                            iconRes = if (isMobileFullScreen) R.drawable.ic_close else R.drawable.ic_back_arrow,
                            contentDescription = stringResource(id = R.string.common_mobile_close),
                            iconSize = epgLayoutValues.iconSize,
                            targetSize = epgLayoutValues.iconPadding,
                            onClick = { onExitFullScreenClick() }
                        )

                        Spacer(modifier = Modifier.size(epgLayoutValues.smallSpacing))
                    }

                    ProgramInfo(
                        modifier = Modifier.padding(end = epgLayoutValues.horizontalSpacing),
                        title = title,
                        description = description
                    )
                }
            }

            // calculateEndPadding takes the right inset in a left-to-right layout and the left
            // inset in a right-to-left one. Linking both top and bottom to the title row centres
            // the cast button on that row.
            TopRightControls(
                modifier = Modifier
                    .constrainAs(topRightControls) {
                        end.linkTo(
                            parent.end,
                            epgLayoutValues.innerPadding.calculateEndPadding(LayoutDirection.valueOf(layoutDirection.name))
                        )
                        top.linkTo(topControlGroup.top)
                        bottom.linkTo(topControlGroup.bottom)
                    },
                isMobileFullScreen = isMobileFullScreen,
                isChromecastSignInDialogShown = isChromecastSignInDialogShown,
                epgLayoutValues = epgLayoutValues
            )

            // The badge is a fixed 38 by 16 dp box. Its start margin comes from the grid
            // configuration's horizontalMargin, not from innerPadding as the right-side controls
            // do.
            LiveBadge(Modifier.size(38.dp, 16.dp).constrainAs(liveBadge) {
                start.linkTo(parent.start, gridConfiguration.horizontalMargin)
                if (isFullScreen) {
                    // With isFullScreen the badge is centered on the bottom-center row. That row
                    // is composed under the same condition, so the link target always exists.
                    top.linkTo(bottomCenterControls.top)
                    bottom.linkTo(bottomCenterControls.bottom)
                } else {
                    // Without isFullScreen there is no bottom-center row, so the badge sits a
                    // fixed margin above the bottom edge.
                    bottom.linkTo(parent.bottom, epgLayoutValues.smallSpacing)
                }
            })

            if (isFullScreen) {
                // Linking start and end to the parent with no bias centres the row horizontally.
                // Its height is buttonSize.
                BottomCenterControls(
                    modifier = Modifier
                        .columnedWidth(5)
                        .height(epgLayoutValues.buttonSize)
                        .constrainAs(bottomCenterControls) {
                            bottom.linkTo(parent.bottom, epgLayoutValues.smallSpacing)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    isMobileFullScreen = isMobileFullScreen,
                    showSubtitles = showSubtitles,
                    onShowChannelsClick = onShowChannelsClick,
                    onShowSubtitleClick = onShowSubtitleClick,
                    epgLayoutValues = epgLayoutValues
                )
            }

            // Bottom-right controls are hidden only when isMobileFullScreen and isFullScreen are
            // both true.
            if (!isMobileFullScreen || !isFullScreen) {
                // The bottom end margin follows the same direction-aware inset as the cast button,
                // so the two right-side groups line up on one vertical edge.
                BottomRightControls(
                    modifier = Modifier
                        .constrainAs(bottomRightControls) {
                            end.linkTo(
                                parent.end,
                                epgLayoutValues.innerPadding.calculateEndPadding(LayoutDirection.valueOf(layoutDirection.name))
                            )
                            // Inside this block isFullScreen being true means isMobileFullScreen
                            // is false. The bottom-center row is composed whenever isFullScreen is
                            // set, so this link target exists, and the icons sit level with that
                            // row and the badge.
                            if (isFullScreen) {
                                top.linkTo(bottomCenterControls.top)
                                bottom.linkTo(bottomCenterControls.bottom)
                            } else {
                                // The bottom inset needs no layout direction, so
                                // calculateBottomPadding is called without one.
                                bottom.linkTo(parent.bottom, epgLayoutValues.innerPadding.calculateBottomPadding())
                            }
                        },
                    isMuted = currentVolume == 0,
                    isFullScreen = isFullScreen,
                    epgLayoutValues = epgLayoutValues,
                    onMuteClick = onMuteClick,
                    onUnMuteClick = onUnMuteClick,
                    onEnterFullScreenClick = onEnterFullScreenClick,
                    onExitFullScreenClick = onExitFullScreenClick
                )
            }
        }
    }
}

/**
 * scope is passed in because constrainAs is only reachable inside ConstraintLayoutScope. In mobile
 * full screen a flat gray950 scrim at 70% alpha covers the whole overlay. That box is not
 * constrained and relies on fillMaxSize alone. Otherwise two gradient bands frame the video. Their
 * height comes from the width through aspectRatio: a 417 dp wide top band is 100 dp tall, and a
 * 556 dp wide bottom band is 100 dp tall. The middle of the picture is left undimmed.
 */
@Composable
private fun Backdrop(
    scope: ConstraintLayoutScope,
    isMobileFullScreen: Boolean,
    topRef: ConstrainedLayoutReference,
    bottomRef: ConstrainedLayoutReference,
) {

    if (isMobileFullScreen) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = ODKColors.gray950.copy(alpha = 0.7f))
        )
    } else {
        Box(
            modifier = scope.run {
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(4.17f)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                ODKColors.gray950,
                                ODKColors.gray950.copy(alpha = 0f),
                            )
                        )
                    )
                    .constrainAs(topRef) {
                        top.linkTo(parent.top)
                    }
            }
        )

        Box(
            modifier = scope.run {
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(5.56f)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                ODKColors.gray950.copy(alpha = 0f),
                                ODKColors.gray950
                            )
                        )
                    )
                    .constrainAs(bottomRef) {
                        bottom.linkTo(parent.bottom)
                    }
            }
        )
    }
}

/**
 * The title and description are each cut to one line with an ellipsis.
 */
@Composable
private fun ProgramInfo(
    modifier: Modifier = Modifier,
    title: String,
    description: String
) {
    Column(modifier = modifier) {
        Text(
            text = title,
            color = ODKColors.gray100,
            style = Title2TextStyle.bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The 4 dp spacer is added even when the description is empty, so the column keeps that
        // gap below the title.
        Spacer(modifier = Modifier.size(4.dp))
        // An empty description composes no second Text at all.
        if (description.isNotEmpty()) {
            Text(
                text = description,
                color = ODKColors.gray100,
                style = ODKTextStyleBody2.regular,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * The row holds a single cast button. The spacing set here only applies between children, so with
 * one child it adds no space.
 */
@Composable
private fun TopRightControls(
    modifier: Modifier,
    isMobileFullScreen: Boolean,
    isChromecastSignInDialogShown: MutableState<Boolean> = mutableStateOf(false),
    epgLayoutValues: EPGLayoutValues
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(epgLayoutValues.iconSize)
    ) {
        // The iconPadding box gives the cast button the same square tap area that ControlIcon
        // gives the other icons, with the iconSize button centred in it.
        Box(Modifier.size(epgLayoutValues.iconPadding), contentAlignment = Alignment.Center) {
            // isMobileFullScreen and the sign-in dialog state are passed through unchanged to
            // ChromecastRouter.
            ChromecastRouter(
                Modifier.size(epgLayoutValues.iconSize),
                isMobileFullScreen,
                isSignInDialogShown = isChromecastSignInDialogShown
            )
        }
    }
}

/**
 * The row is arranged SpaceBetween only when both entries are shown. The guide then sits at the
 * start and subtitles at the end of the row's width. With one entry or none it is centred. With
 * isMobileFullScreen set and showSubtitles false, the row composes empty.
 */
@Composable
private fun BottomCenterControls(
    modifier: Modifier,
    isMobileFullScreen: Boolean,
    showSubtitles: Boolean,
    onShowChannelsClick: () -> Unit,
    onShowSubtitleClick: () -> Unit,
    epgLayoutValues: EPGLayoutValues
) {
    Row(
        modifier = modifier,
        horizontalArrangement = if (!isMobileFullScreen && showSubtitles) Arrangement.SpaceBetween else Arrangement.Center
    ) {
        // The channel guide entry is left out in mobile full screen.
        if (!isMobileFullScreen) {
            // clickable comes before padding, so the 8 dp padding lies inside the tap area. The
            // whole full-height entry, padding included, responds to taps.
            Row(
                modifier = Modifier.fillMaxHeight().clickable { onShowChannelsClick() }.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = rememberAsyncImagePainter(R.drawable.ic_browse),
                    contentDescription = stringResource(id = R.string.common_mobile_channel_guide),
                    modifier = Modifier.size(epgLayoutValues.iconSize)
                )

                Spacer(modifier = Modifier.size(8.dp))

                Text(
                    text = stringResource(id = R.string.common_mobile_channel_guide),
                    color = ODKColors.gray100,
                    style = Title4TextStyle.bold
                )
            }
        }

        // The subtitles entry depends only on showSubtitles, not on the screen mode.
        if (showSubtitles) {
            Row(
                modifier = Modifier.fillMaxHeight().clickable { onShowSubtitleClick() }.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = rememberAsyncImagePainter(R.drawable.ic_subtitles),
                    contentDescription = stringResource(id = R.string.common_mobile_subtitles_v),
                    modifier = Modifier.size(epgLayoutValues.iconSize)
                )

                Spacer(modifier = Modifier.size(8.dp))

                Text(
                    text = stringResource(id = R.string.common_mobile_subtitles_v),
                    color = ODKColors.gray100,
                    style = Title4TextStyle.bold
                )
            }
        }
    }
}

/**
 * Each of the two icons picks both its image and its callback from one flag, so the image and the
 * action stay matched.
 */
@Composable
private fun BottomRightControls(
    modifier: Modifier,
    isMuted: Boolean,
    isFullScreen: Boolean,
    epgLayoutValues: EPGLayoutValues,
    onMuteClick: () -> Unit,
    onUnMuteClick: () -> Unit,
    onEnterFullScreenClick: () -> Unit,
    onExitFullScreenClick: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(epgLayoutValues.iconSize)
    ) {
        // When muted, the mute image is shown and a tap calls onUnMuteClick. When not muted, the
        // unmute image is shown and a tap calls onMuteClick.
        ControlIcon(
            iconRes = if (isMuted) R.drawable.ic_volume_mute else R.drawable.ic_volume_unmute,
            contentDescription = if (isMuted) "Un-mute" else "Mute",
            iconSize = epgLayoutValues.iconSize,
            targetSize = epgLayoutValues.iconPadding,
            onClick = { (if (isMuted) onUnMuteClick else onMuteClick)() }
        )

        // The callback is chosen when this composes, so a change to isFullScreen takes effect on
        // the next recomposition.
        ControlIcon(
            iconRes = if (isFullScreen) R.drawable.ic_fullscreen_exit else R.drawable.ic_fullscreen_enter,
            contentDescription = "Enter Full Screen",
            iconSize = epgLayoutValues.iconSize,
            targetSize = epgLayoutValues.iconPadding,
            onClick = if (isFullScreen) onExitFullScreenClick else onEnterFullScreenClick
        )
    }
}

@Composable
private fun ControlIcon(
    iconRes: Int,
    contentDescription: String,
    iconSize: Dp,
    targetSize: Dp,
    onClick: () -> Unit
) {
    // The tap target is a targetSize square with the iconSize image centred in it. Callers pass
    // iconPadding as targetSize and iconSize as iconSize.
    Box(
        modifier = Modifier
            .size(targetSize)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The content description is set on the image, while the tap is handled by the surrounding
        // box.
        Image(
            painter = rememberAsyncImagePainter(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize)
        )
    }
}
