package com.velvetia.android.navigation.screen

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.firebase.perf.metrics.Trace
import com.velvetia.android.R
import com.velvetia.android.component.grid.columnSpanWidth
import com.velvetia.android.component.program.Synopsis
import com.velvetia.android.component.program.TryPremiumButton
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.SalesType
import com.melleto.networkservice.model.SubscriptionType
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.model.isGuest

@SuppressLint("ComposableNaming")
@Composable
private fun ProgramAction(
    modifier: Modifier = Modifier,
    isCompact: Boolean = true,
    isWide: Boolean = true,
    userProfile: UserProfile,
    model: ProgramModel,
    isBookmarked: Boolean = false,
    ppvLabel: String,
    isSignedIn: Boolean,
    onPpvClick: () -> Unit,
    onBookmarkClick: () -> Unit = {},
    onVideoSelected: (Video) -> Unit,
    onTrialClick: () -> Unit = {},
    onSubscribeClick: () -> Unit,
    onLoginClick: () -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The bookmark icon below uses the same 40/48dp choice, so it stays as tall as the play
        // button.
        val buttonHeight = (if (isCompact) 40 else 48).dp

        // Play button width follows the grid column span plus a fixed gap
        val buttonWidth =
            when {
                // isCompact is tested first, so isWide only matters for non-compact layouts.
                // Compact and wide both span 5 columns and differ only in the added gap (8dp vs
                // 4dp).
                isCompact -> columnSpanWidth(5) + 8.dp
                isWide -> columnSpanWidth(5) + 4.dp
                else -> columnSpanWidth(4) + 32.dp
            }

        val playModifier =
            Modifier
                .width(buttonWidth)
                .height(buttonHeight)

        // Coming soon overrides every sales type and payment state, so nothing playable is
        // offered.
        if (model.isComingSoon) {
            ComingSoonButton(
                modifier = playModifier
            )
        } else {
            when (model.defaultSalesType) {
                SalesType.PREMIUM -> {
                    // NONE, TRIAL and FREE go to PlayButton whether or not the user is signed in.
                    // Every other type, including a null subscription, needs a sign-in; without
                    // one, the highlighted premium button sends the user to login.
                    when (model.userPayment?.subscription?.type) {
                        SubscriptionType.NONE,
                        SubscriptionType.TRIAL,
                        SubscriptionType.FREE -> {
                            PlayButton(
                                modifier = playModifier,
                                isTopEpisode = isCompact,
                                model = model,
                                onSubscribeClick = onSubscribeClick,
                                onVideoSelected = onVideoSelected,
                                onTrialClick = onTrialClick,
                                onLoginClick = onLoginClick
                            )
                        }
                        else -> {
                            if (isSignedIn) {
                                PlayButton(
                                    modifier = playModifier,
                                    isTopEpisode = isCompact,
                                    isGuest = userProfile.isGuest,
                                    model = model,
                                    onSubscribeClick = onSubscribeClick,
                                    onVideoSelected = onVideoSelected,
                                    onTrialClick = onTrialClick,
                                    onLoginClick = onLoginClick
                                )
                            } else {
                                TryPremiumButton(
                                    modifier = playModifier,
                                    userProfile = userProfile,
                                    isHighlighted = true,
                                    onClick = onLoginClick
                                )
                            }
                        }
                    }
                }

                SalesType.PPV -> {
                    // Only an explicit true counts as purchased. Missing payment data shows the
                    // PPV purchase button.
                    if (model.userPayment?.payPerView?.isPurchased == true) {
                        PlayButton(
                            modifier = playModifier,
                            isTopEpisode = isCompact,
                            model = model,
                            onSubscribeClick = onSubscribeClick,
                            onVideoSelected = onVideoSelected,
                            onTrialClick = onTrialClick,
                            onLoginClick = onLoginClick
                        )
                    } else {
                        Column {
                            // The PPV button takes the same width and height as the play button,
                            // so switching between them keeps the row layout stable.
                            ppvButton(
                                modifier = playModifier,
                                ppvLabel = ppvLabel,
                                onClick = onPpvClick
                            )
                        }
                    }
                }

                else -> {
                    PlayButton(
                        modifier = playModifier,
                        isTopEpisode = isCompact,
                        model = model,
                        onSubscribeClick = onSubscribeClick,
                        onVideoSelected = onVideoSelected,
                        onTrialClick = onTrialClick,
                        onLoginClick = onLoginClick
                    )
                }
            }
        }

        Image(
            painter =
            painterResource(
                id =
                if (isBookmarked) {
                    R.drawable.ic_bookmark_selected
                } else {
                    R.drawable.ic_bookmark_unselected
                }
            ),
            contentDescription = "",
            modifier =
            Modifier
                .size(if (isCompact) 40.dp else 48.dp)
                .clickable { onBookmarkClick() }
        )
    }
}

@SuppressLint("ComposableNaming")
@Composable
fun ppvButton(
    modifier: Modifier,
    ppvLabel: String,
    onClick: () -> Unit,
) {
    // The button stays clickable but is drawn in the disabled text color with a transparent fill
    // and a 1dp outline.
    Button(
        modifier = modifier,
        onClick = onClick,
        elevation = null,
        colors =
        ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent
        ),
        border = BorderStroke(1.dp, AppTheme.colors.textDisabled),
        shape = AppTheme.shapes.small,
        contentPadding = PaddingValues(0.dp)
    ) {
        AutoSizeText(
            text = ppvLabel,
            style =
            AppTheme.typography.subtitle2.copy(
                color = AppTheme.colors.textDisabled
            ),
            maxLines = 1,
            textAlign = TextAlign.Center,
            padding = PaddingValues(horizontal = 4.dp)
        )
    }
}

@SuppressLint("ComposableNaming")
@Composable
fun ppvDescription(
    modifier: Modifier,
    ppvLabel: String,
    onClick: (String) -> Unit,
) {
    Row(
        modifier =
        modifier.clickable {
            // The label is handed back to the click handler, so the caller knows which price was
            // tapped.
            onClick(ppvLabel)
        },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The "{{PPV}}" placeholder in the string resource is swapped for the label, e.g. "{{PPV}}
        // to watch" with label "$4.99" gives "$4.99 to watch".
        Text(
            text =
            stringResource(R.string.program_desc_ppv)
                .replace("{{PPV}}", ppvLabel),
            style =
            AppTheme.typography.caption.copy(
                textAlign = TextAlign.Center,
                color = AppTheme.colors.textDisabled,
                lineHeight = 14.sp
            ),
            textDecoration = TextDecoration.Underline
        )
    }
}

@SuppressLint("ComposableNaming")
@Composable
private fun ComingSoonButton(modifier: Modifier = Modifier) {
    // The button is never enabled, so the empty onClick never runs. The disabled background is set
    // equal to the normal one so the button does not take the default faded look.
    Button(
        modifier =
        modifier
            .border(1.dp, Color(0xFFDDDDDD), AppTheme.shapes.small),
        onClick = { },
        enabled = false,
        colors =
        ButtonDefaults.buttonColors(
            backgroundColor = AppTheme.colors.backgroundPrimary,
            disabledBackgroundColor = AppTheme.colors.backgroundPrimary
        ),
        elevation = null,
        shape = AppTheme.shapes.small,
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(
            text = "Coming soon",
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = Color(0xFFBDBDBD),
            textAlign = TextAlign.Center,
            style =
            AppTheme.typography.subtitle2.copy(
                lineHeight = 16.sp,
                color = Color(0xFFBDBDBD)
            )
        )
    }
}

@SuppressLint("ComposableNaming")
@Composable
private fun PlayButton(
    modifier: Modifier = Modifier,
    isTopEpisode: Boolean = false,
    isGuest: Boolean = false,
    model: ProgramModel,
    onVideoSelected: (Video) -> Unit,
    onTrialClick: () -> Unit = {},
    onSubscribeClick: () -> Unit,
    onLoginClick: () -> Unit
) {
    // A program with no episodes always gets the empty label, so the button is disabled whatever
    // the sales type.
    val topEpisode = model.episodes.firstOrNull()

    // Each branch yields a label and its click action. An empty label means no action, and it
    // disables the button below.
    val button: Pair<String, () -> Unit> =
        if (topEpisode == null) {
            "" to {}
        } else {
            when (model.defaultSalesType) {
                SalesType.FREE -> {
                    "Watch now" to {
                        // Playback target order: the last playable episode's FULL_HD video, then
                        // the top episode's FULL_HD video, then the top episode's first video.
                        // Here the lookup runs at click time, inside the lambda.
                        val eligibleVideo =
                            model.lastPlayableEpisode?.videos?.find {
                                it.quality == VideoQuality.FULL_HD
                            }
                                ?: topEpisode.videos.find {
                                    it.quality == VideoQuality.FULL_HD
                                }
                                ?: topEpisode.videos[0]

                        eligibleVideo.let(onVideoSelected)
                    }
                }

                SalesType.PREMIUM -> {
                    // TRIAL, FREE and NONE subscribers get "Watch now" wired to the subscribe flow
                    // rather than to playback. A null subscription type lands in else and disables
                    // the button.
                    when (model.userPayment?.subscription?.type) {
                        SubscriptionType.TRIAL,
                        SubscriptionType.FREE -> {
                            "Watch now" to onSubscribeClick
                        }

                        SubscriptionType.SUBSCRIPTION,
                        SubscriptionType.REGULAR,
                        SubscriptionType.PREMIUM -> {
                            // Unlike the FREE and GIFT branches, the video is chosen during
                            // composition, so it is looked up again on every recomposition rather
                            // than on click.
                            val eligibleVideo =
                                model.lastPlayableEpisode?.videos?.find {
                                    it.quality == VideoQuality.FULL_HD
                                }
                                    ?: topEpisode.videos.find {
                                        it.quality == VideoQuality.FULL_HD
                                    }
                                    ?: topEpisode.videos[0]

                            "Watch now" to {
                                eligibleVideo.let(onVideoSelected)
                            }
                        }

                        SubscriptionType.GIFT -> {
                            "Watch now" to {
                                val eligibleVideo =
                                    model.lastPlayableEpisode?.videos?.find {
                                        it.quality == VideoQuality.FULL_HD
                                    }
                                        ?: topEpisode.videos.find {
                                            it.quality == VideoQuality.FULL_HD
                                        }
                                        ?: topEpisode.videos[0]

                                eligibleVideo.let(onVideoSelected)
                            }
                        }

                        SubscriptionType.NONE -> {
                            "Watch now" to onSubscribeClick
                        }

                        else -> "" to {}
                    }
                }

                SalesType.PPV -> {
                    // A null payment or payPerView gives the same disabled button as an
                    // unpurchased one.
                    model.userPayment?.payPerView?.let {
                        if (it.isPurchased == true) {
                            "Watch now" to {
                                val eligibleVideo =
                                    model.lastPlayableEpisode?.videos?.find {
                                        it.quality == VideoQuality.FULL_HD
                                    }
                                        ?: topEpisode.videos.find {
                                            it.quality == VideoQuality.FULL_HD
                                        }
                                        ?: topEpisode.videos[0]

                                eligibleVideo.let(onVideoSelected)
                            }
                        } else {
                            "" to {}
                        }
                    } ?: ("" to {})
                }

                SalesType.SVOD -> {
                    // This path is only for guests. A null exclusive does not count as
                    // non-exclusive, and a null freeTrial is not true, so either one sends the
                    // user to the trial and subscription checks below.
                    val isFreeTrial =
                        model.userPayment?.freeTrial == true && isGuest &&
                            model.exclusive == false

                    if (isFreeTrial) {
                        "Watch now" to onLoginClick
                    } else if (model.userPayment?.trialStatus != PaymentStatus.TRIAL) {
                        if (model.userPayment?.trialStatus != PaymentStatus.TRIAL_CANCELED &&
                            model.userPayment?.trialStatus != PaymentStatus.PAID
                        ) {
                            if (model.userPayment?.alreadyBeenTrialed == true) {
                                "Start subscription" to onSubscribeClick
                            } else {
                                "Start free trial" to onTrialClick
                            }
                        } else {
                            val eligibleVideo =
                                model.lastPlayableEpisode?.videos?.find {
                                    it.quality == VideoQuality.FULL_HD
                                }
                                    ?: topEpisode.videos.find {
                                        it.quality == VideoQuality.FULL_HD
                                    }
                                    ?: topEpisode.videos[0]

                            "Watch now" to {
                                eligibleVideo.let(onVideoSelected)
                            }
                        }
                    } else {
                        "Watch now" to {
                            // During an active trial the choice is by file type, not quality: an
                            // HLS video from the last playable episode, then one from the top
                            // episode, then the top episode's first video.
                            val hlsVideo =
                                model.lastPlayableEpisode?.videos?.find {
                                    it.videoFileType == VideoFileType.HLS
                                }
                                    ?: topEpisode.videos.find {
                                        it.videoFileType == VideoFileType.HLS
                                    }
                                    ?: topEpisode.videos[0]
                            hlsVideo.let(onVideoSelected)
                        }
                    }
                }
                SalesType.EST -> TODO()
            }
        }

    val (text, onClick) = button

    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = text.isNotEmpty(),
        colors =
        ButtonDefaults.buttonColors(
            backgroundColor = AppTheme.colors.primary
        ),
        elevation = null,
        shape = AppTheme.shapes.small,
        contentPadding = PaddingValues(0.dp)
    ) {
        // Spaces become line breaks, so "Watch now" is laid out as "Watch" over "now".
        Text(
            text = text.replace(" ", "\n"),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = Color.White,
            textAlign = TextAlign.Center,
            style =
            AppTheme.typography.subtitle2.copy(
                lineHeight = if (isTopEpisode) 14.sp else 16.sp,
                color = Color.White
            )
        )
    }
}

@Composable
private fun ProgramDetails(
    modifier: Modifier = Modifier,
    model: ProgramModel
) {
    Column(modifier = modifier) {
        Text(
            text = "Program detail",
            style =
            AppTheme.typography.bodyLarge.copy(
                color = AppTheme.colors.textPrimary
            )
        )

        Spacer(modifier = Modifier.height(8.dp))

        // The table scrolls vertically on its own, independent of any outer scroll.
        TableLayout(
            modifier =
            Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
        ) {
            TableRow {
                // The separator is part of the first cell's text, so category1 "Drama" and
                // category2 "Korean" read "Drama | Korean".
                Cell(
                    title = "${model.category1} | ",
                    arrangement = Arrangement.Start,
                    alignment = Alignment.CenterStart,
                    titleStyle = AppTheme.typographyEx.tableCellTitle
                )

                Cell(
                    title = model.category2,
                    arrangement = Arrangement.Start,
                    alignment = Alignment.CenterStart,
                    titleStyle = AppTheme.typographyEx.tableCellTitle
                )
            }

            TableRow {
                Cell(
                    title = "Genres: ",
                    arrangement = Arrangement.Start,
                    alignment = Alignment.CenterStart,
                    titleStyle = AppTheme.typographyEx.tableCellHint
                )

                // Genres are joined with ", ", e.g. ["Comedy", "Family"] gives "Comedy, Family".
                // An empty list leaves the cell blank but keeps the row.
                Cell(
                    title = model.genres.joinToString(", "),
                    arrangement = Arrangement.Start,
                    alignment = Alignment.CenterStart,
                    titleStyle = AppTheme.typographyEx.tableCellTitle.copy(lineHeight = 18.sp)
                )
            }

            selectiveNotEmpty(model.tags) {
                TableRow {
                    Cell(
                        title = "Hashtag: ",
                        arrangement = Arrangement.Start,
                        alignment = Alignment.CenterStart,
                        titleStyle = AppTheme.typographyEx.tableCellHint
                    )

                    // joinToString defaults to ", " as its separator, so tags ["drama", "romance"]
                    // show as "#drama, #romance".
                    Cell(
                        title = model.tags.joinToString { "#$it" },
                        arrangement = Arrangement.Start,
                        alignment = Alignment.CenterStart,
                        titleStyle = AppTheme.typographyEx.tableCellTitle.copy(lineHeight = 18.sp)
                    )
                }
            }
        }
    }
}

@Composable
private fun ProductionInfo(
    modifier: Modifier = Modifier,
    model: ProgramModel
) {
    Column(modifier = modifier) {
        Text(
            text = "Production",
            style =
            AppTheme.typography.bodyLarge.copy(
                color = AppTheme.colors.textPrimary
            )
        )

        Spacer(modifier = Modifier.height(8.dp))

        TableLayout {
            TableRow {
                Cell(
                    title = "Country: ",
                    hint = true
                )

                Cell(
                    title = model.productionDetail.country.name.capitalized(),
                    lineHeight = 18.sp
                )
            }

            TableRow {
                Cell(
                    title = "Director: ",
                    hint = true
                )

                Cell(
                    title = model.productionDetail.director.joinToString(),
                    lineHeight = 18.sp
                )
            }

            TableRow {
                Cell(
                    title = "Actors: ",
                    hint = true
                )

                Cell(
                    title = model.productionDetail.main.joinToString(),
                    lineHeight = 18.sp
                )
            }

            selectiveNotEmpty(model.productionDetail.additional) {
                TableRow {
                    Cell(
                        title = "Additional Actors: ",
                        hint = true
                    )

                    Cell(
                        title = model.productionDetail.additional.joinToString(),
                        lineHeight = 18.sp
                    )
                }
            }

            TableRow {
                Cell(
                    title = "Air date: ",
                    hint = true
                )

                Cell(
                    title = model.productionDetail.releaseYear.toString(),
                    lineHeight = 18.sp
                )
            }

            TableRow {
                Cell(
                    title = "Running time: ",
                    hint = true
                )

                Cell(
                    title = model.productionDetail.videoLength.toString(),
                    lineHeight = 18.sp
                )
            }

            TableRow {
                Cell(
                    title = "Episodes: ",
                    hint = true
                )

                Cell(
                    title = model.productionDetail.episodeCount.toString(),
                    lineHeight = 18.sp
                )
            }

            TableRow {
                Cell(
                    title = "Production company: ",
                    hint = true
                )

                Cell(
                    title = model.productionDetail.productionCompany,
                    lineHeight = 18.sp
                )
            }
        }
    }
}

@Composable
private fun ProgramBody(
    modifier: Modifier = Modifier,
    isCompact: Boolean,
    model: ProgramModel,
    ppvLabel: String,
    onPpvClick: (String) -> Unit,
    padding: Dp
) {
    Column(
        modifier = modifier
    ) {
        // The description needs isPurchased to be exactly false. Null payment or payPerView data
        // skips it, even though ProgramAction treats the same case as unpurchased.
        if (model.defaultSalesType == SalesType.PPV && model.userPayment?.payPerView?.isPurchased == false) {
            // Modifier.size sets both dimensions, so this is a square gap of 24dp when compact and
            // 8dp otherwise.
            Spacer(
                modifier =
                Modifier.size(
                    (if (isCompact) 24 else 8).dp
                )
            )

            // The `padding` value is used as this row's width.
            ppvDescription(
                modifier = Modifier.width(padding),
                ppvLabel = ppvLabel,
                onClick = onPpvClick
            )
        }

        Spacer(
            modifier =
            Modifier.size(
                (if (isCompact) 24 else 32).dp
            )
        )

        ProgramDescription(
            modifier = Modifier.width(padding),
            model = model
        )
    }
}

@Composable
private fun ProgramDescription(
    modifier: Modifier = Modifier,
    model: ProgramModel
) {
    Column(
        modifier = modifier
    ) {
        // The caller's modifier is applied to this column and again to each child that takes it,
        // so they share its width. ProgramDetails gets no modifier.
        ProductionInfo(modifier = modifier, model = model)

        Spacer(
            modifier =
            Modifier.size(
                8.dp
            )
        )

        Synopsis(modifier = modifier, synopsis = model.synopsis)

        Spacer(
            modifier =
            Modifier.size(
                8.dp
            )
        )

        ProgramDetails(model = model)
    }
}

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var screenTrace: Trace
