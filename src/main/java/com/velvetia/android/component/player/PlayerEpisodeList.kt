/*
 * Shows the episodes of a show as a paged horizontal row over the player, sliding it in from the
 * bottom, and reports which episode the user taps. PlayerEpisodeList toggles visibility and picks
 * a mobile or tablet frame. Each frame places a close button over PlayerHorizontalListsContainer,
 * which owns the row's scroll state and scrolls once to the playing episode. The row reads Episode
 * items from LazyPagingItems and highlights the one whose id matches
 * exoPlayerState.activeEpisodeId. Taps pass that episode id, not its list index, to
 * onEpisodeSelected.
 */
package com.velvetia.android.component.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.melleto.networkservice.model.Episode
import com.velvetia.android.R
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.component.program.SubtitleBadge
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.util.AccountManager
import com.velvetia.android.util.DateFormatter
import com.velvetia.android.util.ThumbnailOrientation
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

@Composable
fun PlayerEpisodeList(
    modifier: Modifier,
    showContent: Boolean,
    isMobile: Boolean,
    exoPlayerState: AccountManager.ExoPlayerState,
    lazyShowItemModels: LazyPagingItems<Episode>,
    onEpisodeSelected: (Int) -> Unit = {},
    onClickClose: () -> Unit = {}
) {
    // Slides in from and out to the bottom edge
    AnimatedVisibility(
        visible = showContent,
        modifier = modifier,
        enter = slideIn(tween(durationMillis = 500, easing = LinearEasing)) { fullSize ->
            IntOffset(0, fullSize.height)
        },
        exit = slideOut(tween(durationMillis = 500, easing = LinearEasing)) { fullSize ->
            IntOffset(0, fullSize.height)
        }
    ) {
        // Both branches get the same data and callbacks and differ only in framing: mobile covers
        // the whole area, while tablet draws a band at the bottom.
        if (isMobile) {
            MobilePlayerEpisodeList(
                lazyShowItemModels = lazyShowItemModels,
                exoPlayerState = exoPlayerState,
                onEpisodeSelected = onEpisodeSelected,
                onClickClose = onClickClose
            )
        } else {
            TabletPlayerEpisodeList(
                lazyShowItemModels = lazyShowItemModels,
                exoPlayerState = exoPlayerState,
                onEpisodeSelected = onEpisodeSelected,
                onClickClose = onClickClose
            )
        }
    }
}

@Composable
fun MobilePlayerEpisodeList(
    lazyShowItemModels: LazyPagingItems<Episode>,
    exoPlayerState: AccountManager.ExoPlayerState,
    onEpisodeSelected: (Int) -> Unit,
    onClickClose: () -> Unit
) {
    // Filling the whole area with the dark background hides the player behind the list on phones.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ODKColors.gray950)
    ) {
        // The clickable comes after the outer padding, so the 24dp and 32dp margins do not react
        // to taps. The inner 8dp padding sits inside it, which gives a 40dp square touch target
        // around the 24dp icon.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 24.dp, end = 32.dp)
                .clickable { onClickClose() }
        ) {
            Box(modifier = Modifier.padding(8.dp)) {
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = stringResource(R.string.common_mobile_close),
                    modifier = Modifier.size(24.dp)
                )
            }
        }
        PlayerHorizontalListsContainer(
            modifier = Modifier.align(Alignment.CenterStart),
            exoPlayerState = exoPlayerState,
            lazyShowItemModels = lazyShowItemModels,
            isMobile = true,
            onEpisodeSelected = onEpisodeSelected
        )
    }
}

@Composable
fun TabletPlayerEpisodeList(
    lazyShowItemModels: LazyPagingItems<Episode>,
    exoPlayerState: AccountManager.ExoPlayerState,
    onEpisodeSelected: (Int) -> Unit,
    onClickClose: () -> Unit = {}
) {
    // This Box has no size modifier and so wraps its content; the inner band's fillMaxWidth sets
    // the width.
    Box(
        modifier = Modifier
            .background(ODKColors.gray950)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter)
                .padding(bottom = 10.dp)
        ) {
            // The close button is anchored to the top end of the band, so it overlaps the row
            // container's top padding rather than the thumbnails.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 24.dp, end = 32.dp)
                    .clickable { onClickClose() }
            ) {
                Box(modifier = Modifier.padding(8.dp)) {
                    Image(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = stringResource(R.string.common_mobile_close),
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
            PlayerHorizontalListsContainer(
                modifier = Modifier.align(Alignment.CenterStart),
                exoPlayerState = exoPlayerState,
                lazyShowItemModels = lazyShowItemModels,
                isMobile = false,
                onEpisodeSelected = onEpisodeSelected
            )
        }
    }
}

@Composable
fun PlayerHorizontalListsContainer(
    modifier: Modifier = Modifier,
    exoPlayerState: AccountManager.ExoPlayerState,
    lazyShowItemModels: LazyPagingItems<Episode>,
    isMobile: Boolean,
    onEpisodeSelected: (Int) -> Unit = {}
) {
    // The 72dp top padding places the row below the close button, which ends 64dp down (24dp
    // offset plus the 40dp touch box).
    Column(
        modifier = modifier.padding(top = 72.dp, bottom = 50.dp)
    ) {
        // The state is created here rather than inside the row so that the scroll effect below and
        // the LazyRow act on the same instance.
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // The row receives an empty close callback; closing is handled only by the frame's own
        // button.
        PlayerEpisodeItemHorizontalList(
            modifier = Modifier,
            listState = listState,
            isMobile = isMobile,
            selectedId = exoPlayerState.activeEpisodeId,
            lazyShowItemModels = lazyShowItemModels,
            onEpisodeSelected = onEpisodeSelected,
            onClickClose = {}
        )
        // Scroll once to the episode that is currently playing
        LaunchedEffect(Unit) {
            // Because LaunchedEffect is keyed on Unit, this runs only when the container enters
            // composition. A later change of activeEpisodePosition does not scroll the row again.
            coroutineScope.launch {
                // Subtracting one turns the stored position into a list index, so position 3
                // brings index 2 to the start of the row.
                listState.scrollToItem(exoPlayerState.activeEpisodePosition - 1)
            }
        }
    }
}

@Composable
fun PlayerEpisodeItemHorizontalList(
    modifier: Modifier = Modifier,
    listState: LazyListState,
    isMobile: Boolean,
    selectedId: Int,
    lazyShowItemModels: LazyPagingItems<Episode>,
    onEpisodeSelected: (Int) -> Unit = {},
    onClickClose: () -> Unit = {}
) {
    LazyRow(
        modifier = modifier,
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Reading lazyShowItemModels[index] also tells the pager which items are being accessed,
        // so scrolling near the end loads further pages. A null result is a placeholder that has
        // not loaded yet, and nothing is drawn in that slot.
        items(lazyShowItemModels.itemCount) { index ->
            val episode = lazyShowItemModels[index]
            if (episode != null) {
                val id = episode.id
                // Selection is decided by id, so the highlight follows the playing episode even
                // when pages load and shift positions.
                val isSelected = selectedId == id
                PlayerEpisodeListItem(
                    modifier = Modifier.clickable { onEpisodeSelected(id) },
                    episode = episode,
                    isMobile = isMobile,
                    isSelected = isSelected
                )
            }
        }
        onClickClose()
    }
}

@Composable
private fun PlayerEpisodeListItem(
    modifier: Modifier = Modifier, episode: Episode, isMobile: Boolean, isSelected: Boolean
) {
    // Mobile thumbnails are 144dp wide and tablet ones 184dp; this width also bounds the texts
    // below, since the Column is fixed to it.
    val episodeThumbnailWidth = if (isMobile) 144.dp else 184.dp

    Box(modifier = modifier) {
        Column(
            modifier = Modifier.width(episodeThumbnailWidth)
        ) {
            val imageRatioType = ThumbnailOrientation.LANDSCAPE
            // The height is the width divided by the landscape ratio, so both widths keep the same
            // thumbnail shape.
            val episodeThumbnailHeight = episodeThumbnailWidth / imageRatioType.ratio
            // A missing image set or thumbnail is passed as an empty uri rather than null.
            val thumbnail = episode.images?.thumbnail ?: ""
            // The two branches differ only in the 1dp white border in the small shape. The border
            // does not change the measured size, so selected and unselected items stay aligned.
            if (isSelected) {
                Thumbnail(
                    Modifier
                        .width(episodeThumbnailWidth)
                        .height(episodeThumbnailHeight)
                        .border(1.dp, ODKColors.white, Odk2Shapes.shapes.small),
                    isMobile,
                    orientation = imageRatioType,
                    uri = thumbnail,
                    contentDescription = episode.title
                )
            } else {
                Thumbnail(
                    Modifier
                        .width(episodeThumbnailWidth)
                        .height(episodeThumbnailHeight),
                    isMobile,
                    orientation = imageRatioType,
                    uri = thumbnail,
                    contentDescription = episode.title
                )
            }
            // Long titles are cut after three lines with an ellipsis, which limits how tall an
            // item can grow.
            Text(
                text = episode.title,
                style = Title4TextStyle.bold,
                modifier = Modifier,
                color = ODKColors.white,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
            Spacer(modifier = Modifier.size(4.dp))
            Row {
                // A missing release date is passed to DateFormatter as an empty string; the output
                // format is month/day/two-digit year.
                Text(
                    text = DateFormatter.formatDate(episode.releaseDate ?: "", "MM/dd/yy"),
                    style = ODKTextStyleBody3.regular,
                    modifier = Modifier,
                    color = ODKColors.gray400
                )
                Spacer(modifier = Modifier.size(16.dp))
                // The duration is treated as milliseconds and truncated to whole minutes, so
                // 1,799,000 ms shows as 29. When the duration is null, the text is omitted and
                // only the date remains in the row.
                episode.videoDuration?.let { duration ->
                    Text(
                        text = stringResource(
                            R.string.common_mobile_minutes_v,
                            TimeUnit.MILLISECONDS.toMinutes(
                                duration.toLong()
                            ).toString()
                        ),
                        style = ODKTextStyleBody3.regular,
                        modifier = Modifier,
                        color = ODKColors.gray400
                    )
                }
            }
            // The synopsis is shown only on mobile and is limited to two lines. A null synopsis
            // renders as empty text but still takes the 8dp spacer above it.
            if (isMobile) {
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = episode.synopsis ?: "",
                    style = ODKTextStyleBody3.regular,
                    modifier = Modifier,
                    color = ODKColors.gray500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            Spacer(modifier = Modifier.size(8.dp))
            // The subtitle badge appears only when the episode lists caption languages; otherwise
            // the item ends with the 8dp spacer.
            episode.videoCCLanguages?.let { captions -> SubtitleBadge(Modifier, captions) }
        }
    }
}
