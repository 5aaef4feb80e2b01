/*
 * Turns a ProgramModel into the program page's poster, header, action and description layouts.
 * ProgramInfo places a 16:9 poster box, then stacks ProgramHeader (production info, action row,
 * PPV remaining time) and ProgramBody (PPV terms, production, synopsis, detail table) over or
 * under it by tablet and orientation. ProgramAction and PlayButton pick the main button from the
 * sales type and the user's payment data, each branch yielding a label and a click action.
 * programInfo is a separate ConstraintLayout with a thumbnail, an availability banner, a channel
 * link, landing buttons, rental texts and detail tags. Shared MutableStates such as the image time
 * and favourite flag come from the caller.
 */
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalConfiguration
import com.velvetia.android.component.grid.columnWidth
import com.velvetia.android.component.grid.widthForColumns
import com.velvetia.android.component.LaunchMediaContainer
import com.velvetia.android.ui.theme.ODKTextStyle

// Other version's program page code that nothing current calls: programInfo (of the first ProgramScreenKt.kt),
// all of the former ProgramScreenKt.4.kt (its PlayButton and ProductionInfo restored from the first commit), all of
// the former ProgramScreenKt.5.kt, and ProgramScreenKt.3.kt's PlayButton and ProductionInfo (written against
// LaunchMediaContainer, PurchaseButtonContent, ODKTextStyle, which exist nowhere). Left out of the build.

@Composable
private fun programInfo(
    modifier: Modifier = Modifier,
    model: ProgramModel,
) {
    // seasons may be null, and the when below handles that with isNullOrEmpty and safe calls
    // rather than treating it as an empty list.
    val epIds = model.epIds
    val seasons = epIds.getAllSeasons()
    // With more than one season, the first season is preselected. With exactly one, the last
    // season is used, which is that same season. A null season list leaves this null, so the
    // thumbnail gets no season filter.
    val defaultSeasonNo = when (!seasons.isNullOrEmpty() && seasons.size > 1) {
        true -> seasons.getFirstSeason()?.seasonNo
        false -> seasons?.getLastSeason()?.seasonNo
    }
    val playingLimitedEpisodeTitle = when (
        val activeProgramRentalCode = model.rentalInfo?.activeProgramRentalCode
    ) {
        // A null rental info or code counts the same as NONE and shows the generic payment text.
        // Any other code fills the first placeholder with its remaining time and the second with a
        // literal ellipsis.
        ProgramRentalCode.NONE, null -> stringResource(R.string.common_mobile_payment_things)
        else -> {
            val start = activeProgramRentalCode.rentalRemainingTimeText(originalProgram = true)
            stringResource(R.string.player_mobile_time_available_before_payment, start, "…")
        }
    }
    // The same nullable detail tags feed both availability flags and the tag block at the end of
    // the layout. When they are null, that block is skipped entirely.
    val detailTags = model.detailTagsInfo
    // The "!= false" test treats missing tag info, or a null result, as supported, so a program
    // without detail tags never shows the screen-limit banner.
    val isSupportedThirdScreen = detailTags?.isSupportedThirdScreenGeoblocking() != false
    // As with the screen flag, missing tags count as supported here.
    val isSupportedThirdCountry = detailTags?.isSupportedThirdCountryGeoblocking() != false

    // Everything below is placed by constraints on this full-width layout, so the refs decide
    // position and the order of composition decides which child draws on top.
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        // The five named refs cover the thumbnail, the banner, the title (contentWrapper), the
        // channel name and the landings. The rental texts create their refs inline.
        val (thumbnail, bannerDescription, contentWrapper, channelName, landings) = createRefs()

        // The thumbnail is pinned to the top and both sides. When a default season exists, its
        // number becomes a string filter, so season 2 gives EpisodeSeason(season = "2"); without
        // one, no filter is passed.
        VideoThumbnail(
            modifier = Modifier
                .wrapContentHeight()
                .constrainAs(thumbnail) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            model = model.thumbnail?.playBackground,
            watchFilter = defaultSeasonNo?.let { WatchFilter.EpisodeSeason(season = "$it") }
        )

        // Exactly one of three banners is drawn. The screen-limit banner is used when the screen
        // check fails; otherwise the country flag picks one of two region texts, so every
        // combination of flags produces a banner.
        when (!isSupportedThirdScreen) {
            true -> {
                // Every edge is linked to the parent, so the banner overlays the layout instead of
                // stacking below the thumbnail.
                ConstraintLayout(
                    modifier = Modifier.constrainAs(bannerDescription) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                ) {
                    // refOne is the 40dp icon, refTwo is the message text and refThree is the
                    // blurred backdrop. The two region banners use the same names in the same
                    // roles.
                    val (refOne, refTwo, refThree) = createRefs()

                    // The backdrop is composed before the icon and text so it draws beneath them.
                    // It stretches from the icon's top to the text's bottom so it covers both.
                    Image(
                        modifier = Modifier
                            .constrainAs(refThree) {
                                start.linkTo(parent.start)
                                top.linkTo(refOne.top)
                                end.linkTo(parent.end)
                                bottom.linkTo(refTwo.bottom)
                                width = Dimension.matchParent
                                height = Dimension.matchParent
                            }
                            .blur(10.dp),
                        painter = ColorPainter(colorResource(id = R.color.foreground_background_color)),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                    )

                    // Linking both start and end to the parent centres the 40dp icon horizontally.
                    Image(
                        modifier = Modifier
                            .size(40.dp)
                            .constrainAs(refOne) {
                                start.linkTo(parent.start)
                                // The icon sits 32dp from the banner top, and the text starts 16dp
                                // below the icon. The backdrop bounds follow these two anchors.
                                top.linkTo(parent.top, 32.dp)
                                end.linkTo(parent.end)
                            },
                        painter = painterResource(id = R.drawable.ic_unavailable_screen),
                        contentDescription = null
                    )

                    // The text keeps 32dp from each side and centres its lines, so a long message
                    // wraps inside the banner instead of reaching the edges.
                    Text(
                        modifier = Modifier.constrainAs(refTwo) {
                            start.linkTo(parent.start, 32.dp)
                            top.linkTo(refOne.bottom, 16.dp)
                            end.linkTo(parent.end, 32.dp)
                        },
                        text = stringResource(id = R.string.player_mobile_ott_only_three),
                        style = ODKTextStyleBody2.medium(),
                        color = ODKColors.gray100,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // The screen check takes precedence. The country flag only picks the banner text once
            // the screen is supported.
            false -> when (
                isSupportedThirdCountry
            ) {
                // Screen supported and country supported: the service-region message is shown.
                true -> {
                    // Unlike the screen-limit banner, the two region banners draw a gray800
                    // background behind the blurred backdrop.
                    ConstraintLayout(
                        modifier = Modifier
                            .background(ODKColors.gray800)
                            .constrainAs(bannerDescription) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                bottom.linkTo(parent.bottom)
                            },
                    ) {
                        // The icon, text and backdrop roles match the screen-limit banner.
                        val (refOne, refTwo, refThree) = createRefs()

                        // The backdrop comes first so it draws underneath. Its match-parent size
                        // spans the icon top to the text bottom.
                        Image(
                            modifier = Modifier
                                .constrainAs(refThree) {
                                    start.linkTo(parent.start)
                                    top.linkTo(refOne.top)
                                    end.linkTo(parent.end)
                                    bottom.linkTo(refTwo.bottom)
                                    width = Dimension.matchParent
                                    height = Dimension.matchParent
                                }
                                .blur(10.dp),
                            painter = ColorPainter(colorResource(id = R.color.foreground_background_color)),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                        )

                        // The icon sits 32dp from the banner top and is centred, the same as in
                        // the other banners.
                        Image(
                            modifier = Modifier
                                .size(40.dp)
                                .constrainAs(refOne) {
                                    start.linkTo(parent.start)
                                    top.linkTo(parent.top, 32.dp)
                                    end.linkTo(parent.end)
                                },
                            painter = painterResource(id = R.drawable.ic_unavailable_screen),
                            contentDescription = null
                        )

                        Text(
                            modifier = Modifier
                                .constrainAs(refTwo) {
                                    start.linkTo(parent.start, 32.dp)
                                    top.linkTo(refOne.bottom, 16.dp)
                                    end.linkTo(parent.end, 32.dp)
                                },
                            text = stringResource(id = R.string.player_mobile_unavailable_outside_service_region),
                            style = ODKTextStyleBody2.medium(),
                            color = ODKColors.gray100,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // Screen supported but country not supported: the other region message takes the
                // text slot, and the layout is otherwise identical.
                false -> {
                    ConstraintLayout(
                        modifier = Modifier
                            .background(ODKColors.gray800)
                            .constrainAs(bannerDescription) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                bottom.linkTo(parent.bottom)
                            },
                    ) {
                        // Same three refs, same roles, as in the other two banners.
                        val (refOne, refTwo, refThree) = createRefs()

                        // The backdrop comes first so it draws underneath. Its match-parent size
                        // spans the icon top to the text bottom.
                        Image(
                            modifier = Modifier
                                .constrainAs(refThree) {
                                    start.linkTo(parent.start)
                                    top.linkTo(refOne.top)
                                    end.linkTo(parent.end)
                                    bottom.linkTo(refTwo.bottom)
                                    width = Dimension.matchParent
                                    height = Dimension.matchParent
                                }
                                .blur(10.dp),
                            painter = ColorPainter(colorResource(id = R.color.foreground_background_color)),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                        )

                        Image(
                            modifier = Modifier
                                .size(40.dp)
                                .constrainAs(refOne) {
                                    start.linkTo(parent.start)
                                    top.linkTo(parent.top, 32.dp)
                                    end.linkTo(parent.end)
                                },
                            painter = painterResource(id = R.drawable.ic_unavailable_screen),
                            contentDescription = null
                        )

                        // Only the string resource differs from the previous region banner's text.
                        Text(
                            modifier = Modifier.constrainAs(refTwo) {
                                start.linkTo(parent.start, 32.dp)
                                top.linkTo(refOne.bottom, 16.dp)
                                end.linkTo(parent.end, 32.dp)
                            },
                            text = stringResource(id = R.string.player_mobile_unavailable_watched_outside_korea),
                            style = ODKTextStyleBody2.medium(),
                            color = ODKColors.gray100,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

        // The title sits 4dp under the thumbnail and spans the full parent width.
        Text(
            modifier = Modifier
                .wrapContentWidth()
                .constrainAs(contentWrapper) {
                    top.linkTo(thumbnail.bottom, margin = 4.dp)
                    start.linkTo(parent.start)
                    width = Dimension.matchParent
                },
            text = model.title.orEmpty(),
            style = Title3TextStyle,
            color = ODKColors.gray100
        )

        // The channel name is a link. A tap logs analytics and then routes with the program's URL
        // hash.
        Text(
            text = model.channelName.orEmpty(),
            modifier = Modifier
                .constrainAs(channelName) {
                    // The channel name sits 8dp below the title. Its match-parent width keeps 16dp
                    // margins on both sides.
                    top.linkTo(contentWrapper.bottom, margin = 8.dp)
                    start.linkTo(parent.start, margin = 16.dp)
                    end.linkTo(parent.end, margin = 16.dp)
                    width = Dimension.matchParent
                }
                .clickableMaterial(rememberCoroutineScope()) {
                    // The click event is logged before the screen changes are recorded.
                    AnalyticsManager.instance.logEvent(AnalyticsManager.PROGRAM_CHANNEL_LINK_CLICKED)
                    // The previous screen is set before the current screen, so the channel screen
                    // is recorded with the channel link as its origin.
                    AnalyticsManager.instance.setPreviousScreen(
                        AnalyticsManager.PROGRAM_CHANNEL_LINK,
                    )

                    // The channel screen is recorded with the current analytics path as its
                    // screen-path value.
                    AnalyticsManager.instance.setCurrentScreen(
                        AnalyticsManager.CHANNEL,
                        AnalyticsValue(
                            ANALYTICS_SCREEN_PATH,
                            AnalyticsManager.INSTANCE.currentPath,
                        ),
                    )
                    // A null URL hash is passed on as an empty string.
                    loggedInRouterViewModel.routeProgramWithResultOk(
                        model.programUrlHash ?: "", LocalRouter.current,
                        Router.Callback.ProgramControl(model, false)
                    )
                },
            style = ODKTextStyleBody1.medium(), color = ODKColors.green600,
        )

        // With no landing buttons, the whole button row is omitted.
        if (model.landingPageButtons.isNotEmpty()) {
            // The row receives this ConstraintLayout scope and one item per landing button. Each
            // button's maximum width is the screen width divided by 2 on phones or in landscape,
            // and by 3 on a tablet in portrait, using integer division. An 800dp portrait tablet
            // gives 266dp, and a 360dp phone gives 180dp.
            FixedColFlexRow(
                modifier = Modifier, constraintLayout = this,
                itemCount = model.landingPageButtons.size,
                itemContent = {
                    val byOrientation = !AppConfigManager.isTablet() || LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
                    LandingButton(modifier = Modifier.widthIn(max = (LocalConfiguration.current.screenWidthDp/(if (byOrientation) 2 else 3)).dp),
                        schedule = model.landingPageButtons[it],
                        targetEpisode = model.targetEpisode)
                }
            )
        }

        // Both rental texts are anchored 4dp under the title, one aligned to the start and one to
        // the end.
        if (playingLimitedEpisodeTitle.isNotEmpty()) {
            // The rental text sits 4dp below the title with 16dp padding on both sides.
            Text(
                modifier = Modifier.constrainAs(createRef()) {
                    top.linkTo(contentWrapper.bottom, margin = 4.dp)
                    start.linkTo(parent.start)
                }.padding(start = 16.dp, end = 16.dp),
                text = playingLimitedEpisodeTitle, style = ODKTextStyleBody2.regular(), color = ODKColors.gray400
            )

            // A null rental start date counts as empty, and then no date text is drawn.
            val startDateString = model.rentalInfo?.rentalStartDateString ?: ""
            if (startDateString.isNotEmpty()) {
                // The start date uses only end padding and shares the rental text's top anchor.
                Text(
                    modifier = Modifier.constrainAs(createRef()) {
                        top.linkTo(contentWrapper.bottom, margin = 4.dp)
                        start.linkTo(parent.start)
                    }.padding(end = 16.dp), textAlign = TextAlign.End,
                    text = startDateString, style = ODKTextStyleBody2.regular(), color = ODKColors.gray400
                )
            }
        }

        //Add Detail tags info
        detailTags?.let {
            // The tag block has 16dp padding on the start, end and bottom, and lays out its own
            // children with a separate set of refs.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            ) {
                // warningTemplate names the warning template row and warningTemp the rating
                // (simple template) row. warningLabel, warningTag and kor are the three text
                // anchors.
                val (warningLabel, warningTag, kor, warningTemplate, warningTemp) = createRefs()

                // The warning label and its row only appear when at least one warning template
                // exists.
                if (detailTags.warningTemplates.isNotEmpty()) {
                    Text(
                        modifier = Modifier.constrainAs(warningLabel) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        text = stringResource(id = R.string.common_mobile_summary_warning_text),
                        style = getTitle5TextStyle(resIsArabic = Language.turkshIsDefault),
                        color = ODKColors.gray100,
                    )
                    // The warning template row sits 8dp under the label at full width, with 8dp
                    // between items. Each item is an OrangeButton whose text is the template's
                    // content description from DetailTag.
                    FixedColFlexRow(
                        modifier = Modifier.constrainAs(warningTemplate) {
                            top.linkTo(warningLabel.bottom, margin = 8.dp)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.matchParent
                        }, itemCount = detailTags.warningTemplates.size, horizontalSpaceBetween = 8.dp,
                        itemContent = {
                            OrangeButton(
                                text = DetailTag.getContentDescription(detailTags.warningTemplates[it])
                            )
                        }
                    )
                }

                // hasWarningTags gates the warning tag text separately from the templates.
                if (detailTags.hasWarningTags) {
                    Text(
                        modifier = Modifier.constrainAs(warningTag) {
                            // The warning tag text goes 16dp below the template row when templates
                            // exist.
                            when (detailTags.warningTemplates.isNotEmpty()) {
                                true -> top.linkTo(warningTemplate.bottom, margin = 16.dp)
                                // Without templates, the tag text attaches directly under the
                                // warning label with no margin.
                                false -> top.linkTo(warningLabel.bottom)
                            }
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        text = detailTags.waringTagText,
                        style = ODKTextStyleBody2.medium(),
                    )
                }

                Text(
                    modifier = Modifier.constrainAs(kor) {
                        // The rating label follows the warning tag text when one exists. Otherwise
                        // it starts at the top of the tag block.
                        when (detailTags.hasWarningTags) {
                            true -> top.linkTo(warningTag.bottom, margin = 16.dp)
                            false -> top.linkTo(parent.top)
                        }
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    text = stringResource(id = R.string.common_mobile_summary_rating_text),
                    style = getTitle5TextStyle(resIsArabic = Language.turkshIsDefault),
                    color = ODKColors.gray100
                )

                // The rating row is skipped when there are no simple templates, leaving only the
                // label.
                if (detailTags.simpleTemplates.isNotEmpty()) {
                    // The rating row mirrors the warning row: 8dp below its label, full width,
                    // with 8dp between items.
                    FixedColFlexRow(
                        modifier = Modifier.constrainAs(warningTemp) {
                            top.linkTo(kor.bottom, margin = 8.dp)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.matchParent
                        },
                        itemCount = detailTags.simpleTemplates.size, horizontalSpaceBetween = 8.dp,
                        itemContent = {
                            OrangeButton(
                                text = DetailTag.getContentDescription(detailTags.simpleTemplates[it])
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * The action row has one main button sized from the grid on the left and a bookmark icon on the
 * right. The button is chosen from the coming-soon flag, the sales type and the payment data.
 */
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
    // SpaceBetween pushes the bookmark to the far end, whatever width the main button takes.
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

        // Every button variant below gets this one modifier, so choosing between them never
        // changes the row's size.
        val playModifier =
            Modifier
                .width(buttonWidth)
                .height(buttonHeight)

        // Coming soon overrides every sales type and payment state, so nothing playable is
        // offered.
        if (model.isComingSoon) {
            // The placeholder takes the same width and height as a play button.
            ComingSoonButton(
                modifier = playModifier
            )
        } else {
            // PREMIUM and PPV have their own checks here. Every other sales type goes straight to
            // PlayButton, which applies its own per-type rules.
            when (model.defaultSalesType) {
                SalesType.PREMIUM -> {
                    // NONE, TRIAL and FREE go to PlayButton whether or not the user is signed in.
                    // Every other type, including a null subscription, needs a sign-in; without
                    // one, the highlighted premium button sends the user to login.
                    when (model.userPayment?.subscription?.type) {
                        SubscriptionType.NONE,
                        SubscriptionType.TRIAL,
                        SubscriptionType.FREE -> {
                            // isGuest is not passed here, so PlayButton's default of false
                            // applies.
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
                            // isSignedIn comes from the caller, and the user profile is passed on
                            // in both branches.
                            if (isSignedIn) {
                                // This is the only call that forwards isGuest, which PlayButton
                                // uses in its SVOD trial check.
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
                                // A signed-out user with an unmatched subscription sees a
                                // highlighted premium button that leads to login instead of
                                // playback.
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

                // For PPV, the play button replaces the purchase button only after a purchase.
                SalesType.PPV -> {
                    // Only an explicit true counts as purchased. Missing payment data shows the
                    // PPV purchase button.
                    if (model.userPayment?.payPerView?.isPurchased == true) {
                        // A purchased PPV program gets the ordinary play button, without isGuest.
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
                    // Other sales types reach PlayButton directly, where rules such as the SVOD
                    // trial checks still apply.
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

        // The icon size follows isCompact, like the button height. A click only reports
        // onBookmarkClick, and the selected look comes from isBookmarked, so the caller owns the
        // toggle.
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

/**
 * This outlined purchase button shows the PPV label on a transparent fill with no elevation and no
 * content padding, so the label gets the full size passed in by ProgramAction.
 */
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
        // The label is kept to one centred line with 4dp side padding, in the disabled text
        // colour.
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

/**
 * This centred, underlined caption explains the PPV terms with the price label inserted, and
 * reports that label when tapped.
 */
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

/**
 * This fixed, non-interactive placeholder fills the main button slot for coming-soon programs.
 */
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
        // The label is a fixed literal on one line, cut with an ellipsis if the button is too
        // narrow. Its colour is set both on the Text and in the style.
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

/**
 * A heading plus a table with the two categories, the genres and, when present, the hashtags.
 */
@Composable
private fun ProgramDetails(
    modifier: Modifier = Modifier,
    model: ProgramModel
) {
    // The heading, an 8dp spacer and the table are stacked inside the caller's modifier.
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

                // category2 fills the second cell with no separator after it.
                Cell(
                    title = model.category2,
                    arrangement = Arrangement.Start,
                    alignment = Alignment.CenterStart,
                    titleStyle = AppTheme.typographyEx.tableCellTitle
                )
            }

            // The Genres row is always drawn. Its label cell uses the hint style and its value
            // cell uses the title style.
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

/**
 * This column sits under the header: PPV terms for an unpurchased PPV program, then the
 * description, both at the width passed in padding.
 */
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

        // The gap before the description is 24dp when compact and 32dp otherwise, again as a
        // square.
        Spacer(
            modifier =
            Modifier.size(
                (if (isCompact) 24 else 32).dp
            )
        )

        // The description also takes the padding value as its width.
        ProgramDescription(
            modifier = Modifier.width(padding),
            model = model
        )
    }
}

/**
 * Production info, synopsis and the detail table are stacked with 8dp square gaps.
 */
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
 * Production info, the action row, and, for purchased PPV programs, the remaining-time info,
 * stacked in one column.
 */
@Composable
fun ProgramHeader(
    modifier: Modifier = Modifier,
    programModel: ProgramModel,
    userProfile: UserProfile,
    isSeries: Boolean,
    title: String?,
    onPlayClick: () -> Unit,
    onPpvClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onVideoClick: (Video) -> Unit,
    isTablet: Boolean,
    isLandscape: Boolean,
    showSubscribe: Boolean,
    onBackClick: () -> Unit = {},
    onShareClick: () -> Unit,
    onInfoClick: () -> Unit
) {
    // The caller's modifier sizes this column and is reused, with a 64dp height added, on the
    // production info.
    Column(modifier = modifier) {
        ProductionInfo(
            modifier = modifier.height(64.dp),
            programModel = programModel
        )
        // A 16dp square gap separates the production info from the action row.
        Spacer(modifier = Modifier.size(16.dp))
        // Width depends on device and orientation: 6 columns on a tablet, 6 columns plus 11dp on a
        // phone in landscape, and 5 columns on a phone in portrait.
        ProgramAction(
            modifier = Modifier.width(
                if (isTablet) {
                    widthForColumns(6)
                } else {
                    if (isLandscape) {
                        widthForColumns(6) + 11.dp
                    } else {
                        widthForColumns(5)
                    }
                }
            ),
            isTablet = isTablet,
            isLandscape = isLandscape,
            userProfile = userProfile,
            programModel = programModel,
            isSeries = isSeries,
            title = title,
            showSubscribe = showSubscribe,
            onPlayClick = onPlayClick,
            onPpvClick = onFavoriteClick,
            onVideoClick = onVideoClick,
            onBackClick = onBackClick,
            onShareClick = onShareClick,
            onInfoClick = onInfoClick
        )
        // Remaining PPV info shows only for PPV programs that are marked as purchased. A null
        // payment or a null payPerView hides it.
        if (programModel.defaultSalesType == SalesType.PPV) {
            if (programModel.userPayment?.payPerView?.isPurchased == true) {
                Spacer(modifier = Modifier.size(8.dp))
                // The remaining-time info is always 6 grid columns wide, unlike the action row
                // above, whose width depends on device and orientation.
                PPVRemainingInfo(
                    modifier = Modifier
                        .columnWidth(6),
                    programModel = programModel,
                    onClick = onPpvClick
                )
            }
        }
    }
}

/**
 * Program page top section: a poster box with a page header, plus program header and body placed
 * according to tablet and orientation. imageLoadedTime is written once a landscape image exists,
 * so callers pass their own state to read it.
 */
@Composable
fun ProgramInfo(
    isTablet: Boolean,
    isLandscape: Boolean,
    programModel: ProgramModel,
    panePadding: Dp,
    onBackClick: () -> Unit,
    userProfile: UserProfile,
    isSeries: Boolean,
    title: String? = null,
    imageLoadedTime: MutableLongState = mutableLongStateOf(0L),
    isFavorite: MutableState<Boolean> = mutableStateOf(false),
    onPlayClick: () -> Unit,
    onPpvClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onSubtitleClick: (String) -> Unit,
    onHeaderBackClick: () -> Unit,
    onShareClick: () -> Unit,
    onVideoClick: (Video) -> Unit,
    onInfoClick: () -> Unit,
    isExpanded: MutableState<Boolean> = mutableStateOf(false),
    showSubscribe: Boolean
) {
    // Poster height keeps a 16:9 ratio to the screen width. For example, a 360dp-wide screen gives
    // 360 * 9 / 16 = 202.5dp.
    val posterHeight = LocalConfiguration.current.screenWidthDp.dp * 9 / 16
    // This uses the same width rule as ProgramHeader applies to ProgramAction, so change both
    // together. A tablet uses 6 columns, a phone in landscape uses 6 columns plus 11dp, and a
    // phone in portrait uses 5 columns.
    val contentWidth = if (isTablet) {
        widthForColumns(6)
    } else {
        if (isLandscape) {
            widthForColumns(6) + 11.dp
        } else {
            widthForColumns(5)
        }
    }
    // The box is one dp taller than the 16:9 poster. The overlay column spreads its children
    // across this height using SpaceBetween.
    Box(modifier = Modifier.height(posterHeight + 1.dp)) {
        // Keyed on the landscape image URL, so it runs again whenever that URL changes. A null or
        // empty URL leaves the previous value, which starts at 0.
        LaunchedEffect(programModel.images?.landscape) {
            // Stamp the time once a landscape image is available
            if (!programModel.images?.landscape.isNullOrEmpty()) {
                imageLoadedTime.longValue = System.currentTimeMillis()
            }
        }
        // When there is no landscape image, an empty string is passed.
        MainPoster(
            modifier = Modifier.fillMaxSize(),
            title = programModel.images?.landscape ?: "",
            isTablet = isTablet,
            isLandscape = isLandscape,
            isFavorite = isFavorite
        )
        // The overlay column is inset by panePadding on both sides. SpaceBetween pushes the page
        // header to the top and the phone header (and portrait body) toward the bottom of the
        // poster box.
        Column(
            modifier = Modifier
                .padding(start = panePadding, end = panePadding)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // PageHeader receives the expanded state object itself, so it can both read and change
            // it.
            PageHeader(
                isTablet = isTablet,
                onBackClick = onBackClick,
                isExpanded = isExpanded
            )
            // Phone layouts overlay the header on the poster, and portrait also overlays the body.
            // Tablets draw the header below the poster instead.
            if (!isTablet) {
                // Tablets skip this block, which leaves only the page header inside the poster
                // box.
                if (isLandscape) {
                    // The phone landscape header is drawn over the poster with isTablet forced
                    // false and isLandscape forced true. Its body follows below the box.
                    ProgramHeader(
                        modifier = Modifier.width(contentWidth),
                        programModel = programModel,
                        userProfile = userProfile,
                        isSeries = isSeries,
                        title = title,
                        onPlayClick = onPlayClick,
                        onPpvClick = onPpvClick,
                        onFavoriteClick = onFavoriteClick,
                        onVideoClick = onVideoClick,
                        isTablet = false,
                        isLandscape = true,
                        showSubscribe = showSubscribe,
                        onBackClick = onHeaderBackClick,
                        onShareClick = onShareClick,
                        onInfoClick = onInfoClick
                    )
                } else {
                    // In portrait, the header and body are stacked inside the overlay column, so
                    // the whole top section sits over the poster.
                    Column {
                        ProgramHeader(
                            modifier = Modifier.width(contentWidth),
                            programModel = programModel,
                            userProfile = userProfile,
                            isSeries = isSeries,
                            title = title,
                            onPlayClick = onPlayClick,
                            onPpvClick = onPpvClick,
                            onFavoriteClick = onFavoriteClick,
                            onVideoClick = onVideoClick,
                            isTablet = false,
                            isLandscape = false,
                            showSubscribe = showSubscribe,
                            onBackClick = onHeaderBackClick,
                            onShareClick = onShareClick,
                            onInfoClick = onInfoClick
                        )
                        // The body gets contentWidth as its pane padding, the same width the
                        // header uses.
                        ProgramBody(
                            modifier = Modifier,
                            isTablet = false,
                            programModel = programModel,
                            subtitle = title,
                            onSubtitleClick = onSubtitleClick,
                            panePadding = contentWidth
                        )
                    }
                }
            }
        }
    }
    // A 4dp gap always follows the poster box, even in phone portrait, where nothing comes after
    // it.
    Spacer(modifier = Modifier.size(4.dp))
    // Content below the poster. A tablet gets both the header and the body here. A phone in
    // landscape gets only the body, since its header sits over the poster. A phone in portrait
    // shows nothing here, because both parts are inside the poster box.
    if (isTablet || isLandscape) {
        // This column uses the same panePadding inset as the overlay, so content below the poster
        // lines up with the overlay's.
        Column(
            modifier = Modifier
                .padding(start = panePadding, end = panePadding)
                .fillMaxWidth()
        ) {
            // Only a tablet draws the header here, because the phone landscape header is already
            // over the poster.
            if (isTablet) {
                ProgramHeader(
                    modifier = Modifier.width(contentWidth),
                    programModel = programModel,
                    userProfile = userProfile,
                    isSeries = isSeries,
                    title = title,
                    onPlayClick = onPlayClick,
                    onPpvClick = onPpvClick,
                    onFavoriteClick = onFavoriteClick,
                    onVideoClick = onVideoClick,
                    isTablet = true,
                    isLandscape = isLandscape,
                    showSubscribe = showSubscribe,
                    onBackClick = onHeaderBackClick,
                    onShareClick = onShareClick,
                    onInfoClick = onInfoClick
                )
            }
            // Tablets in both orientations and phones in landscape reach this full-width body.
            ProgramBody(
                modifier = Modifier.fillMaxWidth(),
                isTablet = isTablet,
                programModel = programModel,
                subtitle = title,
                onSubtitleClick = onSubtitleClick,
                panePadding = contentWidth
            )
        }
    }
}

/**
 * This main play button gets its label and click action from the sales type and payment data. An
 * empty label disables the button.
 */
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
            // Each sales type is handled on its own. FREE always offers playback, whatever the
            // payment data.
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

                        // A GIFT subscription plays like a paid one but, like FREE, picks the
                        // video only when clicked.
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
                        // Only an explicit true plays, and false gives the disabled empty label.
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

                    // A guest with freeTrial true on a non-exclusive program goes to login.
                    // Otherwise, trialStatus TRIAL plays an HLS video, and TRIAL_CANCELED or PAID
                    // plays by quality. Any other status, including missing payment data, shows
                    // "Start subscription" when alreadyBeenTrialed is true and "Start free trial"
                    // when it is not.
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
                            // For a cancelled trial or a paid user, the video is picked at
                            // composition, as in the paid PREMIUM branch.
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

    // Splitting the pair lets the label drive both the enabled state and the text, while the
    // action becomes onClick.
    val (text, onClick) = button

    // maxLines is the number of spaces plus one, matching the inserted line breaks, so "Start free
    // trial" becomes three lines with maxLines 3. The line height is 14sp for a top episode and
    // 16sp otherwise.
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
            maxLines = text.count { it == ' ' } + 1,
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


/**
 * This production table lists country, director, actors, optional additional actors, air date,
 * running time, episode count and company. Each row pairs a hint label cell with a value cell.
 */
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

                // The country's name goes through capitalized() before display.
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

                // joinToString with no arguments separates with ", ", so directors ["A", "B"] show
                // as "A, B".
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

            // The additional actors row only goes through selectiveNotEmpty on its list. The other
            // rows are always drawn, even when their list is empty.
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

                // Year, running time and episode count are shown with toString and no unit, so a
                // running time of 60 shows as "60".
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

/**
 * This play or purchase card is wrapped in LaunchMediaContainer, which receives the content id,
 * the playability flag and all the click callbacks.
 */
@Composable
private fun PlayButton(
    modifier: Modifier = Modifier,
    isPlayable: Boolean,
    isFree: Boolean = false,
    model: ProgramModel,
    onVideoClick: (vimeoVideo: Video) -> Unit,
    onPlayClick: () -> Unit = { },
    onPpvClick: () -> Unit,
    onSignInClick: () -> Unit,
) {
    // Without a direct-play episode, the content id falls back to 0.
    LaunchMediaContainer(
        contentId = model.directPlayEpisodeId?.id ?: 0,
        isPlayable = isPlayable,
        onPlayClick = onPlayClick,
        onPpvClick = onPpvClick,
        onSignInClick = onSignInClick,
        onVideoClick = onVideoClick,
    ) {
        // A free program shows the play string in bold black on a gray100 card with 6dp corners.
        // Any other program shows PurchaseButtonContent.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(6.dp),
            colors = CardDefaults.cardColors(
                containerColor = ODKColors.getGray100(),
            ),
            content = {
                if (isFree) {
                    Text(
                        text = stringResource(id = R.string.play),
                        style = ODKTextStyle.getBold().copy(color = ODKColors.getBlack()),
                    )
                } else {
                    PurchaseButtonContent()
                }
            }
        )
    }
}

/**
 * This one-line summary row shows the production year, then the running time and the genres, each
 * introduced by a dot.
 */
@Composable
private fun ProductionInfo(
    modifier: Modifier = Modifier,
    model: ProgramModel? = null,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without a model or a year, the year text is empty but still composed, so the dots that
        // follow keep their spacing.
        Text(
            text = model?.produceYear?.toString() ?: "",
            color = ODKColors.getGray100(),
            style = ODKTextStyle.getRegular(),
        )
        // A missing meta or running time counts as 0, which hides both the dot and the duration.
        val runningTime = model?.meta?.runningTime ?: 0
        if (runningTime > 0) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_dot),
                contentDescription = "dot",
                modifier = Modifier.width(4.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The running time is read as minutes and converted to milliseconds for
            // generateDurationString, so 90 minutes becomes 5,400,000 ms. The toInt conversion
            // only wraps above about 35,791 minutes.
            Text(
                text = generateDurationString(
                    TimeUnit.MINUTES.toMillis(runningTime.toLong()).toInt()
                ),
                color = ODKColors.getGray100(),
                style = ODKTextStyle.getRegular(),
            )
        }
        val genres = model?.genres
        // Genres are shown only when there are at least two, so a single genre is never listed.
        // The null-or-empty check lets the compiler treat genres as non-null below.
        if (!genres.isNullOrEmpty() && genres.size > 1) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_dot),
                contentDescription = "dot",
                modifier = Modifier.width(4.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The genre text is one line with an ellipsis, so a long genre list is cut off rather
            // than wrapping.
            Text(
                text = buildAnnotatedString {
                    genres.forEachIndexed { index, genre ->
                        append(genre.title)
                        // The separator goes only between titles. Two genres give "A / B", with
                        // nothing after the last one.
                        if (index < genres.size - 1) {
                            append(" / ")
                        }
                    }
                },
                color = ODKColors.getGray100(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ODKTextStyle.getRegular(),
            )
        }
    }
}
