package com.velvetia.android.navigation.screen

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.google.firebase.perf.metrics.Trace
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.ProgramModel
import com.velvetia.android.R
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title4TextStyle

/**
 * This must be assigned through setTrace before anything reads it. A read before that throws
 * UninitializedPropertyAccessException.
 */
lateinit var screenTrace: Trace

@Composable
private fun programInfo(
    modifier: Modifier = Modifier,
    model: ProgramModel,
) {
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
    val detailTags = model.detailTagsInfo
    // The "!= false" test treats missing tag info, or a null result, as supported, so a program
    // without detail tags never shows the screen-limit banner.
    val isSupportedThirdScreen = detailTags?.isSupportedThirdScreenGeoblocking() != false
    val isSupportedThirdCountry = detailTags?.isSupportedThirdCountryGeoblocking() != false

    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        val (thumbnail, bannerDescription, contentWrapper, channelName, landings) = createRefs()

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
                        painter = painterResource(id = R.color.foreground_background_color),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                    )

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
                true -> {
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
                            painter = painterResource(id = R.color.foreground_background_color),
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
                            painter = painterResource(id = R.color.foreground_background_color),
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
                    AnalyticsManager.instance.logEvent(AnalyticsManager.PROGRAM_CHANNEL_LINK_CLICKED)
                    // The previous screen is set before the current screen, so the channel screen
                    // is recorded with the channel link as its origin.
                    AnalyticsManager.instance.setPreviousScreen(
                        AnalyticsManager.PROGRAM_CHANNEL_LINK,
                    )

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
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            ) {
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

                if (detailTags.hasWarningTags) {
                    Text(
                        modifier = Modifier.constrainAs(warningTag) {
                            // The warning tag text goes 16dp below the template row when templates
                            // exist.
                            when (detailTags.warningTemplates.isNotEmpty()) {
                                true -> top.linkTo(warningTemplate.bottom, margin = 16.dp)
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

@Composable
private fun EpisodeKindsTab(
    model: ProgramModel,
    kindSelection: MutableState<EpisodeKind>
) {
    val scrollState = rememberScrollState()
    val availableKinds = model.kindsOfEpisodes
    // An empty kind list draws nothing at all, not even the divider below the tabs.
    if (availableKinds.isNotEmpty()) {

        // A program with only main episodes shows no tabs
        if (availableKinds.size == 1 && availableKinds.contains(EpisodeKind.MAIN)) {
            return
        } else {
            // The tabs are fixed at 145dp each, so horizontal scrolling keeps them reachable when
            // the screen is narrower than the row.
            Row(modifier = Modifier.fillMaxWidth().horizontalScroll(scrollState)) {

                // SERIES and ADDITIONAL share one tab, and tapping it always stores SERIES.
                if (availableKinds.contains(EpisodeKind.SERIES) ||
                    availableKinds.contains(EpisodeKind.ADDITIONAL)
                ) {
                    // The highlight only appears when the value is exactly SERIES. A selection
                    // holding ADDITIONAL leaves this tab unhighlighted, even though ADDITIONAL
                    // alone makes it appear.
                    val isSelected = kindSelection.value == EpisodeKind.SERIES
                    EpisodeKindItem(
                        isSelected,
                        onClick = { kindSelection.value = EpisodeKind.SERIES },
                        text = stringResource(id = R.string.common_mobile_episodes)
                    )
                }

                // TRAILER and CLIP share one tab, and tapping it always stores TRAILER.
                if (availableKinds.contains(EpisodeKind.TRAILER) ||
                    availableKinds.contains(EpisodeKind.CLIP)
                ) {
                    // The highlight only appears when the value is exactly TRAILER. A selection
                    // holding CLIP leaves this tab unhighlighted.
                    val isSelected = kindSelection.value == EpisodeKind.TRAILER
                    EpisodeKindItem(
                        isSelected,
                        onClick = { kindSelection.value = EpisodeKind.TRAILER },
                        text = stringResource(id = R.string.common_mobile_clips)
                    )
                }
            }
            // The 1dp divider is drawn only when the tab row itself is shown.
            Divider(
                modifier = Modifier.fillMaxWidth().height(1.dp),
                color = ODKColors.gray600,
            )
        }
    }
}

/**
 * This throws if setTrace has not run yet, because screenTrace has no initial value.
 */
fun getTrace() = screenTrace
fun setTrace(trace: Trace) {
    screenTrace = trace
}

@Composable
private fun FavoriteSelectionPopup(showFavoritePopup: Boolean){
    // The 32dp bottom padding, with vertical centering, lifts the bar 16dp above the screen's
    // center.
    Column(modifier = Modifier.fillMaxSize().padding(bottom = 32.dp), verticalArrangement = Arrangement.Center){
        // Padding comes before background, so the rounded 6dp background is inset by the grid
        // margin on both sides.
        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.height(56.dp).fillMaxWidth().padding(start = LocalGridConfiguration.current.margin,
                end = LocalGridConfiguration.current.margin)
                .background(color = if (showFavoritePopup) ODKColors.green600 else ODKColors.gray600, shape = RoundedCornerShape(6.dp))){
            Spacer(modifier = Modifier.size(16.dp))
            Image(
                painter = painterResource(if(showFavoritePopup) R.drawable.ic_bookmark_filled
                else R.drawable.ic_bookmark),
                contentDescription = "Bookmark", modifier = Modifier.size(24.dp))
            Spacer(modifier = Modifier.size(8.dp))
            Text(text = stringResource(id = if(showFavoritePopup) R.string.common_mobile_added_to_favorites else R.string.common_mobile_removed_from_favorites), style = ODKTextStyleBody2.regular(),
                color = ODKColors.gray100)
        }
    }

}

@Composable
private fun EpisodeKindItem(
    isSelected: Boolean = false, onClick: () -> Unit = { },
    text: String = ""
) {
    Column(modifier = Modifier.clickable { onClick() }) {
        // The tab has a fixed 145dp width so the selection underline below matches it exactly.
        Box(contentAlignment = Alignment.Center,
            modifier = Modifier.width(145.dp).height(50.dp)) {
            // 14dp above and below the text vertically pads it inside the 50dp box.
            Text(
                modifier = Modifier.padding(top = 14.dp, bottom = 14.dp),
                text = text, style = Title4TextStyle.bold(),
                color = if (isSelected) ODKColors.gray100 else ODKColors.gray400
            )
        }
        // Only a selected tab gets the 4dp underline, which makes it 54dp tall against 50dp for
        // the others.
        if (isSelected) {
            Divider(
                modifier = Modifier.width(145.dp).height(4.dp),
                color = ODKColors.gray100
            )
        }
    }
}
