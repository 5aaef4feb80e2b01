package com.velvetia.android.navigation.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.EpisodeKind
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video

/**
 * These helpers only read or write the state's value, so writes trigger recomposition of readers.
 */
private fun getBooleanState(state: MutableState<Boolean>): Boolean = state.value

private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getLongState(state: androidx.compose.runtime.MutableLongState): Long = state.longValue

private fun setLongState(state: androidx.compose.runtime.MutableLongState, value: Long) {
    state.longValue = value
}

fun LazyGridScope.GridHeaderContent(
    isPortrait: Boolean,
    showInfo: Boolean,
    selectedProgram: ProgramModel,
    padding: Dp,
    onShareClick: () -> Unit,
    user: UserProfile?,
    showDetails: Boolean,
    selectedProgramId: String,
    lastRefreshTime: MutableLongState,
    showFavoritePopup: MutableState<Boolean>,
    onPlayClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onBackClick: () -> Unit,
    onSubtitleSelected: (String) -> Unit,
    onCompleted: () -> Unit,
    onPpv: () -> Unit,
    onVideoSelected: (Video) -> Unit,
    onEpisode: () -> Unit,
    showSubscriptionPrompt: MutableState<Boolean>,
    isTabletLayout: Boolean,
    episodeKind: MutableState<EpisodeKind>
) {
     // Spanning maxLineSpan keeps the header full width in the two-column landscape grid, so
     // episodes start on a new row beneath it.
     item(
          span = { GridItemSpan(maxLineSpan) }
     ) {
          Column(
               modifier = Modifier
                    .fillMaxWidth()
                    .padding(padding),
               verticalArrangement = Arrangement.spacedBy(24.dp)
          ) {
               ProgramOverviewHeader(
                    program = selectedProgram,
                    programId = selectedProgramId,
                    user = user,
                    showDetailActions = showDetails,
                    showPpvLabel = showInfo,
                    episodeKind = episodeKind.value,
                    lastRefreshTime = lastRefreshTime,
                    onVideoClick = onVideoSelected,
                    onCompleted = onCompleted,
                    onPpvClick = onPpv,
                    onEpisodeClick = onEpisode,
                    onBackClick = onBackClick,
                    onShareClick = onShareClick,
                    onSubtitleSelected = onSubtitleSelected,
                    onPlayClick = onPlayClick,
                    onFavoriteClick = onFavoriteClick,
                    isTabletLayout = isTabletLayout,
                    isTwoPane = !isPortrait
               )

               // The popup's visibility is read from caller-owned state. Clicking it writes false
               // back to that state, which hides it on the next recomposition.
               FavoritePrompter(
                    show = getBooleanState(showFavoritePopup),
                    onClick = { setBooleanState(showFavoritePopup, false) }
               )

               // This is dismissed the same way, by writing false into the caller's state. Nothing
               // here sets it to true.
               FreeEpisodeSubscriptionFavoritePrompt(
                    showPrompt = getBooleanState(showSubscriptionPrompt),
                    onDismiss = { setBooleanState(showSubscriptionPrompt, false) }
               )
          }
     }
}

/**
 * This adds one grid cell per item the paging list currently reports. It is called only when that
 * count is above zero and the selected kind is SERIES.
 */
fun LazyGridScope.EpisodeItem(
    episode: LazyPagingItems<Episode>,
    selectedProgram: ProgramModel,
    padding: Dp,
    isPortrait: Boolean,
    showEpisodeListDialog: MutableState<Boolean>,
    onVideoSelected: (Video) -> Unit,
    onCompleted: () -> Unit,
    onPpv: () -> Unit,
    onEpisode: () -> Unit
) {
    items(
        count = episode.itemCount
    ) { index ->
        val episodeItem = episode[index] ?: return@items
        EpisodeCard(
            episode = episodeItem,
            programThumbnailUrl = selectedProgram.coverUrl,
            modifier = Modifier
                .padding(start = padding, end = if (isPortrait) padding else 0.dp)
                .padding(bottom = 32.dp),
            showEpisodeListDialog = showEpisodeListDialog,
            onVideoClick = onVideoSelected,
            onCompleted = onCompleted,
            onPpvClick = onPpv,
            onEpisodeClick = onEpisode,
        )
    }
}

/**
 * This mirrors EpisodeItem for the TRAILER kind, using the trailer card.
 */
fun LazyGridScope.TrailerItem(
    trailers: LazyPagingItems<Episode>,
    selectedProgram: ProgramModel,
    padding: Dp,
    isPortrait: Boolean,
    showEpisodeListDialog: MutableState<Boolean>,
    onVideoSelected: (Video) -> Unit,
    onCompleted: () -> Unit,
    onPpv: () -> Unit,
    onEpisode: () -> Unit
) {
    items(
        count = trailers.itemCount,
        key = null
    ) { index ->
        val episode = trailers[index] ?: return@items
        TrailerEpisodeCard(
            episode = episode,
            programThumbnailUrl = selectedProgram.coverUrl,
            modifier = Modifier
                .padding(start = padding, end = if (isPortrait) padding else 0.dp)
                .padding(bottom = 32.dp),
            showEpisodeListDialog = showEpisodeListDialog,
            onVideoClick = onVideoSelected,
            onCompleted = onCompleted,
            onPpvClick = onPpv,
            onEpisodeClick = onEpisode
        )
    }
}

@Composable
fun ProgramScreen(
     isPortrait: Boolean = true,
     showInfo: Boolean = true,
     padding: Dp = 0.dp,
     user: UserProfile?,
     selectedProgram: ProgramModel,
     showDetails: Boolean = false,
     episodeKind: MutableState<EpisodeKind> = mutableStateOf(EpisodeKind.SERIES),
     episode: LazyPagingItems<Episode>,
     trailers: LazyPagingItems<Episode>,
     selectedProgramId: String,
     lastRefreshTime: MutableLongState = mutableLongStateOf(0L),
     currentTimestamp: MutableLongState = mutableLongStateOf(0L),
     showFavoritePopup: MutableState<Boolean> = mutableStateOf(false),
     showEpisodeListDialog: MutableState<Boolean> = mutableStateOf(false),
     onPlayClick: () -> Unit,
     onFavoriteClick: () -> Unit,
     onBackClick: () -> Unit = {},
     onShareClick: () -> Unit = {},
     onSubtitleSelected: (String) -> Unit = {},
     onCompleted: () -> Unit = {},
     onPpv: () -> Unit,
     onVideoSelected: (Video) -> Unit,
     onEpisode: () -> Unit,
     showSubscriptionPrompt: MutableState<Boolean> = mutableStateOf(false),
     isTabletLayout: Boolean,
) {
     // Remember when the first episodes or trailers became available
     LaunchedEffect(episode.itemCount, trailers.itemCount) {
          // 0L marks "not yet recorded", so the time is stored once, when episodes or trailers
          // first become non-empty. Later count changes rerun this effect but never overwrite it.
          if ((episode.itemCount > 0 || trailers.itemCount > 0) && getLongState(currentTimestamp) == 0L) {
               setLongState(currentTimestamp, System.currentTimeMillis())
          }
     }
     
     LazyVerticalGrid(
          columns = GridCells.Fixed(if(!isPortrait) 2 else 1),
          verticalArrangement = Arrangement.spacedBy(if (isPortrait) 24.dp else 32.dp)
     ) {
          GridHeaderContent(
               isPortrait = isPortrait,
               showInfo = showInfo,
               selectedProgram = selectedProgram,
               padding = padding,
               onShareClick = onShareClick,
               user = user,
               showDetails = showDetails,
               selectedProgramId = selectedProgramId,
               lastRefreshTime = lastRefreshTime,
               showFavoritePopup = showFavoritePopup,
               onPlayClick = onPlayClick,
               onFavoriteClick = onFavoriteClick,
               onBackClick = onBackClick,
               onSubtitleSelected = onSubtitleSelected,
               onCompleted = onCompleted,
               onPpv = onPpv,
               onVideoSelected = onVideoSelected,
               onEpisode = onEpisode,
               showSubscriptionPrompt = showSubscriptionPrompt,
               isTabletLayout = isTabletLayout,
               episodeKind = episodeKind
          )
          // Only the list for the selected kind is shown. If that list is empty, nothing appears
          // below the header, even when the other kind has items.
          if (episodeKind.value == EpisodeKind.SERIES && episode.itemCount > 0) {
               EpisodeItem(
                    episode = episode,
                    selectedProgram = selectedProgram,
                    padding = padding,
                    isPortrait = isPortrait,
                    showEpisodeListDialog = showEpisodeListDialog,
                    onVideoSelected = onVideoSelected,
                    onCompleted = onCompleted,
                    onPpv = onPpv,
                    onEpisode = onEpisode
               )
          } else if (episodeKind.value == EpisodeKind.TRAILER && trailers.itemCount > 0) {
               TrailerItem(
                    trailers = trailers,
                    selectedProgram = selectedProgram,
                    padding = padding,
                    isPortrait = isPortrait,
                    showEpisodeListDialog = showEpisodeListDialog,
                    onVideoSelected = onVideoSelected,
                    onCompleted = onCompleted,
                    onPpv = onPpv,
                    onEpisode = onEpisode
               )
          }
     }
}
