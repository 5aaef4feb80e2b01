package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.firebase.perf.metrics.Trace
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.SalesType
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.grid.columnWidth
import com.velvetia.android.component.grid.widthForColumns

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var screenTrace: Trace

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
    Column(modifier = modifier) {
        ProductionInfo(
            modifier = modifier.height(64.dp),
            programModel = programModel
        )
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
        Column(
            modifier = Modifier
                .padding(start = panePadding, end = panePadding)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            PageHeader(
                isTablet = isTablet,
                onBackClick = onBackClick,
                isExpanded = isExpanded
            )
            // Phone layouts overlay the header on the poster, and portrait also overlays the body.
            // Tablets draw the header below the poster instead.
            if (!isTablet) {
                if (isLandscape) {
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
    Spacer(modifier = Modifier.size(4.dp))
    // Content below the poster. A tablet gets both the header and the body here. A phone in
    // landscape gets only the body, since its header sits over the poster. A phone in portrait
    // shows nothing here, because both parts are inside the poster box.
    if (isTablet || isLandscape) {
        Column(
            modifier = Modifier
                .padding(start = panePadding, end = panePadding)
                .fillMaxWidth()
        ) {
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
