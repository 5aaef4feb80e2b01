/*
 * Each public composable turns one rail entry into a CarouselListItem. Episode entries go inside
 * RailEpisodeCard, which hands the id, the play callback and the sign-in and subscription
 * callbacks to ContentCard; the inner item keeps its own click disabled. Program, channel and
 * skeleton entries build the CarouselListItem directly and handle their own tap. Images come from
 * one of two places: a ProgramImage, which gives its portrait or landscape URL for the requested
 * orientation or an empty string, or a CarouselItem's view image, whose ratio decides the
 * orientation. Missing slugs and ids fall back to an empty string and 0.
 */
package com.velvetia.android.component.curation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melleto.networkservice.model.CarouselItem
import com.melleto.networkservice.model.ContinueWatching
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.ProgramImage
import com.melleto.networkservice.model.Program
import com.melleto.networkservice.model.ThumbnailRatio
import com.melleto.networkservice.model.Video
import com.velvetia.android.component.ContentCard
import com.velvetia.android.component.list_item.CarouselListItem
import com.velvetia.android.util.ThumbnailOrientation
import com.velvetia.android.util.analytics.KcpAnalytics

// The rail items CurationCarousel lays out, each a CarouselListItem as the decompiled renderers of this
// package draw them (ContinueWatchingContent, HomeRailMediaContent, CarouselItemMediaContent,
// CurationProgramItemContent, CarouselLiveItemRenderer): episodes play through ContentCard, programs
// open their page by slug, channels by id. featuredEnabled (the sign-in overlay is up) hides details
// and takes no taps.

private fun ProgramImage?.url(orientation: ThumbnailOrientation) =
    (if (orientation == ThumbnailOrientation.PORTRAIT) this?.portrait else this?.landscape) ?: ""

/**
 * Only a LANDSCAPE ratio gives a landscape thumbnail; every other ratio value falls through to
 * PORTRAIT.
 */
private val CarouselItem.orientation
    get() = if (view.image.orientation == ThumbnailRatio.LANDSCAPE) ThumbnailOrientation.LANDSCAPE else ThumbnailOrientation.PORTRAIT

/**
 * Shared wrapper of the playable episode items. The card is enabled only while featuredEnabled is
 * false. The analytics collection name is set before play is called, so a rail titled Drama
 * reports Home Rail:Drama.
 */
@Composable
private fun RailEpisodeCard(
    episodeId: Int,
    carouselTitle: String,
    featuredEnabled: Boolean,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
    play: (Video) -> Unit,
    content: @Composable () -> Unit,
) = ContentCard(
    id = episodeId,
    onPlay = {
        KcpAnalytics.setCollectionName("Home Rail:$carouselTitle")
        play(it)
    },
    enabled = !featuredEnabled,
    onSignInClicked = onSignInClicked,
    onSignUpClicked = onSignUpClicked,
    navToSubscription = navToSubscription,
    content = content,
)

/**
 * The card's id is the episode id. The inner item keeps disableClick at its default true and
 * progress at 0, so it takes no tap of its own and playing goes through the wrapper's onPlay.
 */
@Composable
fun FavoritesCompactEpisodeListItem(
    item: Episode,
    modifier: Modifier,
    isCompact: Boolean,
    onProgramClicked: (String) -> Unit,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
    play: (Video) -> Unit,
    featuredEnabled: Boolean,
    thumbnailOrientation: ThumbnailOrientation,
    carouselTitle: String,
    carouselIndex: Int,
    slug: String,
) = RailEpisodeCard(item.id, carouselTitle, featuredEnabled, onSignInClicked, onSignUpClicked, navToSubscription, play) {
    EpisodeCarouselItem(item, modifier, thumbnailOrientation, featuredEnabled)
}

/**
 * The card is keyed by the entry's episodeId, while the shown title, image and badges come from
 * its nested episode.
 */
@Composable
fun FavoritesCompactEpisodeListItem(
    item: ContinueWatching,
    modifier: Modifier,
    isCompact: Boolean,
    onProgramClicked: (String) -> Unit,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
    play: (Video) -> Unit,
    featuredEnabled: Boolean,
    thumbnailOrientation: ThumbnailOrientation,
    carouselTitle: String,
    carouselIndex: Int,
    slug: String,
) = RailEpisodeCard(item.episodeId, carouselTitle, featuredEnabled, onSignInClicked, onSignUpClicked, navToSubscription, play) {
    // The stored percentage is converted to Float before dividing by 100f, so 45 gives 0.45.
    EpisodeCarouselItem(item.episode, modifier, thumbnailOrientation, featuredEnabled, progress = item.progress.toFloat() / 100f)
}

/**
 * The image is the program's portrait or landscape URL for the requested orientation, and a tap
 * passes the program's slug to onProgramClicked. Both the tap and the details are off while
 * featuredEnabled is true.
 */
@Composable
fun CarouselProgramItem(
    item: Program,
    modifier: Modifier,
    isCompact: Boolean,
    featuredEnabled: Boolean,
    thumbnailOrientation: ThumbnailOrientation,
    carouselTitle: String,
    carouselIndex: Int,
    slug: String,
    onProgramClicked: (String) -> Unit,
) = CarouselListItem(
    modifier = modifier,
    isSquareImage = false,
    disableClick = featuredEnabled,
    imageUrl = item.images.url(thumbnailOrientation),
    title = item.title,
    thumbnailOrientation = thumbnailOrientation,
    badges = item.badges,
    hideDetails = featuredEnabled,
    showBadges = true,
    onClick = { onProgramClicked(item.slug) },
)

// A today's-updates episode opens its program page, as HomeRailEpisodeClick did.
@Composable
fun EpisodeListItem(
    item: Episode,
    modifier: Modifier,
    isCompact: Boolean,
    thumbnailOrientation: ThumbnailOrientation,
    featuredEnabled: Boolean,
    carouselTitle: String,
    carouselIndex: Int,
    slug: String,
    onProgramClicked: (String) -> Unit,
) = EpisodeCarouselItem(item, modifier, thumbnailOrientation, featuredEnabled, disableClick = featuredEnabled) {
    // The tap target is the episode's program slug, not the episode. Passing disableClick =
    // featuredEnabled overrides the default true, so this item takes taps when no overlay is up.
    onProgramClicked(item.program.slug)
}

// An episode's card: its program's image and title, the episode's title and badges.
@Composable
private fun EpisodeCarouselItem(
    episode: Episode,
    modifier: Modifier,
    thumbnailOrientation: ThumbnailOrientation,
    featuredEnabled: Boolean,
    disableClick: Boolean = true,
    progress: Float = 0f,
    onClick: () -> Unit = {},
) = CarouselListItem(
    modifier = modifier,
    isSquareImage = false,
    disableClick = disableClick,
    imageUrl = episode.program.images.url(thumbnailOrientation),
    title = episode.program.title,
    thumbnailOrientation = thumbnailOrientation,
    subtitle = episode.title,
    badges = episode.badges,
    progress = progress,
    hideDetails = featuredEnabled,
    showBadges = true,
    onClick = onClick,
)

/**
 * Built from a CarouselItem's view: a null image URL becomes an empty string, timeRange is the
 * footer and isSimpleChannel sets the live marker. A tap sends the action's channelId, or 0 when
 * it is null.
 */
@Composable
fun SimpleChannelListItem(
    item: CarouselItem,
    modifier: Modifier,
    isCompact: Boolean,
    featuredEnabled: Boolean,
    isSimpleChannel: Boolean,
    timeRange: String,
    progress: Float,
    onChannelClicked: (Int) -> Unit,
) = CarouselListItem(
    modifier = modifier,
    isSquareImage = false,
    disableClick = featuredEnabled,
    imageUrl = item.view.image.url ?: "",
    title = item.view.title,
    thumbnailOrientation = item.orientation,
    subtitle = item.view.title,
    footer = timeRange,
    badges = item.view.badges,
    progress = progress,
    hideDetails = featuredEnabled,
    showBadges = true,
    isLive = isSimpleChannel,
    onClick = { onChannelClicked(item.action.channelId ?: 0) },
)

/**
 * Placeholder tile with no image URL and no title, details hidden and clicks disabled, shaped only
 * by thumbnailOrientation.
 */
@Composable
fun CurationSkeletonItem(
    orientation: Int,
    thumbnailOrientation: ThumbnailOrientation,
    isCompact: Boolean,
    modifier: Modifier,
) = CarouselListItem(
    modifier = modifier,
    isSquareImage = false,
    disableClick = true,
    imageUrl = "",
    thumbnailOrientation = thumbnailOrientation,
    badges = null,
    hideDetails = true,
)

/**
 * Uses the same view fields as the channel entry but has no footer, progress or live marker. A
 * null programSlug is sent as an empty string.
 */
@Composable
fun SimpleProgramListItem(
    item: CarouselItem,
    modifier: Modifier,
    isCompact: Boolean,
    featuredEnabled: Boolean,
    isSimpleChannel: Boolean,
    onProgramClicked: (String) -> Unit,
) = CarouselListItem(
    modifier = modifier,
    isSquareImage = false,
    disableClick = featuredEnabled,
    imageUrl = item.view.image.url ?: "",
    title = item.view.title,
    thumbnailOrientation = item.orientation,
    subtitle = item.view.title,
    badges = item.view.badges,
    hideDetails = featuredEnabled,
    showBadges = true,
    onClick = { onProgramClicked(item.action.programSlug ?: "") },
)

/**
 * Played through RailEpisodeCard; a null episodeID gives the card id 0.
 */
@Composable
fun SimpleEpisodeListItem(
    item: CarouselItem,
    modifier: Modifier,
    isCompact: Boolean,
    featuredEnabled: Boolean,
    isSimpleChannel: Boolean,
    onProgramClicked: (String) -> Unit,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit,
    play: (Video) -> Unit,
    carouselTitle: String,
    carouselIndex: Int,
    slug: String,
) = RailEpisodeCard(item.action.episodeID?.toInt() ?: 0, carouselTitle, featuredEnabled, onSignInClicked, onSignUpClicked, navToSubscription, play) {
    // This inner item has no onClick and disableClick is set, so taps are left to the ContentCard
    // wrapper. It shows no progress.
    CarouselListItem(
        modifier = modifier,
        isSquareImage = false,
        disableClick = true,
        imageUrl = item.view.image.url ?: "",
        title = item.view.title,
        thumbnailOrientation = item.orientation,
        subtitle = item.view.title,
        badges = item.view.badges,
        hideDetails = featuredEnabled,
        showBadges = true,
    )
}
