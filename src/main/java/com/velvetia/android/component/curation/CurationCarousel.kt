/*
 * Renders one titled row of media items for a TypedCarousel: a header, a horizontally scrolling
 * list whose item view is picked by the carousel type, and an optional sign-in overlay on top.
 * CurationCarousel builds the header, with a chevron and tap target for channel rows and a small
 * banner ad for the "featured-collection" slug, then passes the data to the private Carousel,
 * which maps each CarouselType to its list field and item view. Channel items get a time range and
 * progress fraction from formatTimeRange and getProgressFraction, refreshed once a minute by
 * RunTimer. SignInCTAOverlay draws its text with the bracketed part underlined.
 */
package com.velvetia.android.component.curation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.melleto.networkservice.model.CarouselType
import com.melleto.networkservice.model.TypedCarousel
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.Video
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.banner_ad.AdManagerBannerView
import com.velvetia.android.component.banner_ad.AdParams
import com.velvetia.android.component.banner_ad.AdRequestFactory
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.util.formatOffsetDateTime
import com.velvetia.android.component.util.toLocalDateTime2
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKColors.gray950 as OverlayBackgroundColor
import com.velvetia.android.ui.theme.ODKColors.gray800 as PlaceholderColor
import com.velvetia.android.ui.theme.ODKColors.gray700 as PlaceholderHighlightColor
import com.velvetia.android.ui.theme.ODKColors.gray100 as TextPrimaryColor
import com.velvetia.android.util.ThumbnailOrientation
import java.time.Duration
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue
import kotlinx.coroutines.delay

/**
 * Lays out the header, the carousel with its optional overlay, and a bottom spacer, all in one
 * column. isLoading drives the shimmer placeholder on the title and every item. showFavorites only
 * has an effect for FAVORITE and CONTINUE_WATCHING carousels. isBlurEnabled only matters when the
 * overlay is shown.
 */
@Composable
fun CurationCarousel(
    modifier: Modifier = Modifier,
    isCompact: Boolean,
    title: String,
    slug: String,
    index: Int,
    typedCarousel: TypedCarousel,
    thumbnailOrientation: ThumbnailOrientation,
    onProgramClicked: (String) -> Unit,
    onPlayMedia: (video: Video) -> Unit,
    isLoading: Boolean = false,
    showFavorites: Boolean = false,
    userProfile: UserProfile,
    appVersion: String,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    onChannelClicked: (Int) -> Unit,
    navToSubscription: () -> Unit,
    isBlurEnabled: Boolean,
    iabString: String
) {

    // Holds the banner view created inside the AndroidView factory, so the disposal effect below
    // can destroy that same instance later. It stays null for every slug except
    // "featured-collection".
    var adView by remember { mutableStateOf<AdManagerBannerView?>(null) }

    // Derived from the presence of the channel list rather than from typedCarousel.type, so any
    // carousel carrying that list gets the header chevron and tap target.
    val isSimpleChannel = typedCarousel.simpleChannelCarousel != null

    Column(
        modifier = modifier
    ) {
        // Built once per composition and shared by the title and by every item in Carousel, so the
        // whole row shows or hides its placeholder together when isLoading changes.
        val placeholderModifier = Modifier.placeholder(
            visible = isLoading,
            color = PlaceholderColor,
            shape = Odk2Shapes.shapes.small,
            highlight = PlaceholderHighlight.fade(highlightColor = PlaceholderHighlightColor)
        )
        // The header is only clickable when the carousel has a channel list. A tap passes the
        // fixed value -1 to onChannelClicked rather than a value taken from a list item.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .clickable(enabled = isSimpleChannel) { onChannelClicked(-1) }
                .padding(vertical = if (isCompact) 8.dp else 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = title,
                style = ODKTextStyleBody1.regular,
                color = TextPrimaryColor,
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .padding(start = LocalGridConfiguration.current.horizontalMargin)
                    .then(placeholderModifier)
            )
            // The chevron shows only on channel rows, the same condition that enables the header
            // click, so only tappable headers show it.
            if (isSimpleChannel) {
                Image(
                    painter = rememberAsyncImagePainter(R.drawable.ic_right_mini_arrow),
                    contentDescription = "Right Arrow",
                    modifier = Modifier.size(if (isCompact) 22.dp else 24.dp)
                )
            }
            // The sponsored banner is tied to this exact slug string. Any other slug gets neither
            // the spacer nor the ad.
            if (slug == "featured-collection") {
                Spacer(modifier = Modifier.width(if (isCompact) 8.dp else 16.dp))
                // The request is rebuilt only when userProfile or iabString changes, keyed the
                // same way. Membership, the user's language and appVersion go into AdParams, and
                // the factory combines those with iabString.
                val adRequest by remember(userProfile, iabString) {
                    val adParams = AdParams.Builder().withMembership(userProfile).withLanguage(UserPreferences.instance.userLanguage).withAppVersion(
                        appVersion).build()
                    mutableStateOf(AdRequestFactory.createAdRequest(iabString, adParams.get()).build())
                }
                // A fixed 180 by 24 ad slot that sits inline with the header text.
                val adSize = AdSize(180, 24)
                // The factory runs once when the view enters composition. It reads the ad unit id
                // from resources and keeps the created banner in adView. The listener is an empty
                // AdListener, so load events are not acted on here.
                AndroidView(
                    factory = { context ->
                        val adUnitId = context.getString(R.string.sponsored_collection_ad_unit_id)
                        AdManagerBannerView(
                            context = context,
                            adUnitId = adUnitId,
                            adSize = adSize,
                            adRequest = adRequest,
                            adListener = object : AdListener() {}
                        ).also {
                            adView = it
                        }
                    }
                )
                // Keyed on Unit, so this effect is set up once and its onDispose runs only when
                // the banner leaves the composition, releasing the view saved by the factory.
                DisposableEffect(Unit) {
                    onDispose {
                        adView?.destroy()
                    }
                }
            }
        }

        // A ConstraintLayout lets the overlay be pinned to the carousel's edges, so it covers
        // exactly the area the carousel takes.
        ConstraintLayout {
            val (carouselRef, overlayRef) = createRefs()

            // The overlay appears only when favourites are requested and the row is of a type that
            // needs an account. Every other type ignores showFavorites.
            val showSignInOverlay = showFavorites &&
                    (typedCarousel.type == CarouselType.FAVORITE || typedCarousel.type == CarouselType.CONTINUE_WATCHING)
            // The blur applies only when the overlay is shown and isBlurEnabled is true. Otherwise
            // the carousel gets a plain Modifier and stays sharp.
            val blurModifier = Modifier.blur(4.dp)

            // The carousel's constraints match the parent on all four sides with width
            // fillToConstraints, so its measured size defines the box the overlay is linked to.
            Carousel(
                modifier = Modifier
                    .constrainAs(carouselRef) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
                    .then(if (!showSignInOverlay || !isBlurEnabled) Modifier else blurModifier),
                isCompact = isCompact,
                slug = slug,
                index = index,
                carousel = typedCarousel,
                thumbnailOrientation = thumbnailOrientation,
                placeholderModifier = placeholderModifier,
                featuredEnabled = showSignInOverlay,
                title = title,
                onProgramClicked = onProgramClicked,
                onPlayMedia = onPlayMedia,
                onSignInClicked = onSignInClicked,
                onSignUpClicked = onSignUpClicked,
                onChannelClicked = onChannelClicked,
                navToSubscription = navToSubscription)

            // The text depends on the type: CONTINUE_WATCHING gets the continue-watching message,
            // and any other type reaching here (only FAVORITE) gets the favourites message.
            if (showSignInOverlay) {
                val signInText = if (typedCarousel.type == CarouselType.CONTINUE_WATCHING) {
                    stringResource(id = R.string.home_mobile_sign_in_to_save_continue_watching_list)
                } else {
                    stringResource(id = R.string.home_mobile_sign_in_to_add_favorites_list)
                }
                // Background alpha is 0.7 when the carousel is blurred and 0.9 when it is not, so
                // the unblurred items beneath are hidden more heavily. fillMaxHeight together with
                // the four links to carouselRef stretches the overlay over the whole row.
                SignInCTAOverlay(
                    modifier = Modifier
                        .background(color = OverlayBackgroundColor.copy(alpha = if (isBlurEnabled) 0.7F else 0.9F))
                        .fillMaxHeight()
                        .constrainAs(overlayRef) {
                            top.linkTo(carouselRef.top)
                            bottom.linkTo(carouselRef.bottom)
                            start.linkTo(carouselRef.start)
                            end.linkTo(carouselRef.end)
                        }
                        // Swallows taps on the overlay so they do not reach the carousel underneath
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {},
                    text = signInText,
                    onSignInClicked = onSignInClicked
                )
            }
        }

        // The bottom gap separates this row from the next one and shrinks from 32dp to 24dp in
        // compact layouts.
        Spacer(
            modifier = Modifier.height(if (isCompact) 24.dp else 32.dp)
        )

    }

}

/**
 * Turns one TypedCarousel into a LazyRow. The branch for carousel.type picks which list field to
 * read and which item composable to draw. A null list gives an empty row, and unlisted types draw
 * nothing. lazyListState defaults to a remembered state, so each call site keeps its own scroll
 * position across recompositions.
 */
@Composable
private fun Carousel(
    modifier: Modifier = Modifier,
    isCompact: Boolean,
    slug: String,
    index: Int,
    lazyListState: LazyListState = rememberLazyListState(),
    carousel: TypedCarousel,
    thumbnailOrientation: ThumbnailOrientation,
    placeholderModifier: Modifier,
    featuredEnabled: Boolean,
    title: String,
    onProgramClicked: (String) -> Unit,
    onPlayMedia: (video: Video) -> Unit,
    onSignInClicked: () -> Unit = {},
    onSignUpClicked: () -> Unit = {},
    onChannelClicked: (Int) -> Unit = {},
    navToSubscription: () -> Unit
) {
    // Read here only to pass to the loading skeletons.
    val orientation: Int = LocalConfiguration.current.orientation
    val isSimpleChannel = carousel.simpleChannelCarousel != null

    // The clock value used for channel progress bars. It is remembered so updates from RunTimer
    // survive recomposition, and writing it recomposes the channel items with a new progress.
    var currentLocalDateTime by remember { mutableStateOf(LocalDateTime.now()) }

    // The one-minute timer runs only for rows that have a channel list. Other types keep the time
    // captured on first composition, which they never read.
    if (isSimpleChannel) {
        RunTimer {
            currentLocalDateTime = LocalDateTime.now()
        }
    }

    // Spacing between items and padding at both ends come from the grid configuration, so the
    // first item lines up with the header title's start margin.
    val interItemSpacing = Arrangement.spacedBy(LocalGridConfiguration.current.gutterWidth)
    val borderPadding = PaddingValues(horizontal = LocalGridConfiguration.current.horizontalMargin)

    LazyRow(
        modifier = modifier,
        state = lazyListState,
        contentPadding = borderPadding,
        horizontalArrangement = interItemSpacing
    ) {
        when (carousel.type) {
            CarouselType.EPISODE -> {
                // Each data branch falls back to an empty list when its field is null, so a type
                // whose list field is missing renders an empty row instead of failing.
                val episodeCarousel = carousel.episodeCarousel ?: emptyList()
                items(episodeCarousel) { item ->
                    FavoritesCompactEpisodeListItem(
                        item = item,
                        modifier = placeholderModifier,
                        isCompact = isCompact,
                        onProgramClicked = onProgramClicked,
                        onSignInClicked = onSignInClicked,
                        onSignUpClicked = onSignUpClicked,
                        navToSubscription = navToSubscription,
                        play = { onPlayMedia.invoke(it) },
                        featuredEnabled = featuredEnabled,
                        thumbnailOrientation = thumbnailOrientation,
                        carouselTitle = title,
                        carouselIndex = index,
                        slug = slug
                    )
                }
            }
            // PROGRAM and FAVORITE share one list field and item view. For FAVORITE the parent may
            // also set featuredEnabled and place the sign-in overlay above.
            CarouselType.PROGRAM, CarouselType.FAVORITE -> {
                val programCarousel = carousel.programCarousel ?: emptyList()
                items(programCarousel) { item ->
                    CarouselProgramItem(
                        item = item,
                        modifier = placeholderModifier,
                        isCompact = isCompact,
                        featuredEnabled = featuredEnabled,
                        thumbnailOrientation = thumbnailOrientation,
                        carouselTitle = title,
                        carouselIndex = index,
                        slug = slug,
                        onProgramClicked = onProgramClicked)
                }
            }
            // CONTINUE_WATCHING uses the same episode item view as EPISODE, only fed from
            // continueWatchingCarousel.
            CarouselType.CONTINUE_WATCHING -> {
                val continueWatchingCarousel = carousel.continueWatchingCarousel ?: emptyList()
                items(continueWatchingCarousel) { item ->
                    FavoritesCompactEpisodeListItem(
                        item = item,
                        modifier = placeholderModifier,
                        isCompact = isCompact,
                        onProgramClicked = onProgramClicked,
                        onSignInClicked = onSignInClicked,
                        onSignUpClicked = onSignUpClicked,
                        navToSubscription = navToSubscription,
                        play = { onPlayMedia.invoke(it) },
                        featuredEnabled = featuredEnabled,
                        thumbnailOrientation = thumbnailOrientation,
                        carouselTitle = title,
                        carouselIndex = index,
                        slug = slug)
                }
            }
            CarouselType.TODAY_UPDATES -> {
                // Get episodes from all dates
                val content = carousel.todayUpdateCarousel?.flatMap { episodes -> episodes.value } ?: emptyList()
                items(content) { item ->
                    EpisodeListItem(
                        item = item,
                        modifier = placeholderModifier,
                        isCompact = isCompact,
                        thumbnailOrientation = thumbnailOrientation,
                        featuredEnabled = featuredEnabled,
                        carouselTitle = title,
                        carouselIndex = index,
                        slug = slug,
                        onProgramClicked = onProgramClicked)
                }
            }
            // Each channel item gets its range text and progress computed on every recomposition
            // from the channel's start and end strings. Missing times become empty strings, which
            // both helpers treat as "nothing to show".
            CarouselType.SIMPLE_CHANNEL -> {
                val simpleChannelCarousel = carousel.simpleChannelCarousel ?: emptyList()
                items(simpleChannelCarousel) { item ->
                    SimpleChannelListItem(
                        item = item,
                        modifier = placeholderModifier,
                        isCompact = isCompact,
                        featuredEnabled = featuredEnabled,
                        isSimpleChannel = isSimpleChannel,
                        timeRange = formatTimeRange(item.view.channel?.startTime ?: "", item.view.channel?.endTime ?: ""),
                        progress = getProgressFraction(item.view.channel?.startTime ?: "", item.view.channel?.endTime ?: "", currentLocalDateTime),
                        onChannelClicked = onChannelClicked)
                }
            }
            CarouselType.LOADING -> {
                // Loading rows always draw 10 skeleton items, whatever data the carousel holds.
                items(10) {
                    CurationSkeletonItem(
                        orientation = orientation,
                        thumbnailOrientation = thumbnailOrientation,
                        isCompact = isCompact,
                        modifier = placeholderModifier)
                }
            }
            CarouselType.SIMPLE_PROGRAM -> {
                val simpleProgramCarousel = carousel.simpleProgramCarousel ?: emptyList()
                items(simpleProgramCarousel) { item ->
                    SimpleProgramListItem(
                        item = item,
                        modifier = placeholderModifier,
                        isCompact = isCompact,
                        featuredEnabled = featuredEnabled,
                        isSimpleChannel = isSimpleChannel,
                        onProgramClicked = onProgramClicked)
                }
            }
            CarouselType.SIMPLE_EPISODE -> {
                val simpleEpisodeCarousel = carousel.simpleEpisodeCarousel ?: emptyList()
                items(simpleEpisodeCarousel) { item ->
                    SimpleEpisodeListItem(
                        item = item,
                        modifier = placeholderModifier,
                        isCompact = isCompact,
                        featuredEnabled = featuredEnabled,
                        isSimpleChannel = isSimpleChannel,
                        onProgramClicked = onProgramClicked,
                        onSignInClicked = onSignInClicked,
                        onSignUpClicked = onSignUpClicked,
                        navToSubscription = navToSubscription,
                        play = { onPlayMedia.invoke(it) },
                        carouselTitle = title,
                        carouselIndex = index,
                        slug = slug)
                }
            }
            else -> {}
        }

    }

}

/**
 * A centred call-to-action box. Only the padded inner box calls onSignInClicked, so taps on the
 * rest of the overlay do not trigger sign-in. The ripple is turned off by passing a null
 * indication.
 */
@Composable
fun SignInCTAOverlay(
    modifier: Modifier = Modifier,
    text: String,
    onSignInClicked: () -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 57.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onSignInClicked.invoke() },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = buildAnnotatedString {
                    // The part between "[" and "]" is underlined; the brackets themselves are dropped
                    val start = text.indexOf("[")
                    val end = text.indexOf("]")
                    val underline = SpanStyle(textDecoration = TextDecoration.Underline)
                    append(text.replace("[", "").replace("]", ""))
                    // The underline is merged with the body style so the marked part keeps the
                    // same font as the rest of the text.
                    addStyle(style = ODKTextStyleBody2.regular.toSpanStyle().merge(underline), start = start, end = end - 1)
                },
                style = ODKTextStyleBody2.regular,
                color = TextPrimaryColor,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp)
            )
        }
    }
}

// Calls onTick once a minute for as long as it stays in the composition
@Composable
private fun RunTimer(onTick: () -> Unit) {
    // Keyed on Unit, so recomposition does not restart the loop. The loop ends only when the
    // effect is cancelled as the caller leaves the composition. The first tick comes one minute
    // after entry, not immediately.
    LaunchedEffect(Unit) {
        while (true) {
            delay(TimeUnit.MINUTES.toMillis(1))
            onTick()
        }
    }
}

/**
 * Returns the start and end times formatted and joined as "start - end". Both inputs must be
 * offset date-time strings that OffsetDateTime.parse accepts, otherwise parsing throws.
 */
private fun formatTimeRange(startTime: String, endTime: String): String {
    // A channel item without its times has no range to show.
    if (startTime.isEmpty() || endTime.isEmpty()) return ""
    val startOffsetDateTime = OffsetDateTime.parse(startTime)
    val endOffsetDateTime = OffsetDateTime.parse(endTime)
    val pattern = if (Locale.getDefault() == Locale.KOREAN) "" else ""
    // Both ends go through formatOffsetDateTime with the same pattern, so they always share one
    // format.
    return "${startOffsetDateTime.formatOffsetDateTime(pattern)} - ${endOffsetDateTime.formatOffsetDateTime(pattern)}"
}

/**
 * Returns how far the current time is through the window from startTime to endTime, as 0 to 1.
 * Example: start 10:00, end 11:00, now 10:15 gives 900 seconds over 3600, which is 0.25. Empty
 * input returns 0.
 */
fun getProgressFraction(startTime: String,
                        endTime: String,
                        currentLocalDateTime: LocalDateTime): Float {
    if (startTime.isEmpty() || endTime.isEmpty()) return 0f
    val formattedStartTime = startTime.format(DateTimeFormatter.ISO_INSTANT)
    val formattedEndTime = endTime.format(DateTimeFormatter.ISO_INSTANT)
    val startInstant = ZonedDateTime.parse(formattedStartTime).toInstant()
    val endInstant = ZonedDateTime.parse(formattedEndTime).toInstant()
    // The absolute value makes the length the same whichever argument comes first. toMinutes
    // truncates, so a 90-second window counts as 1 minute.
    val durationInMinutes = Duration.between(endInstant, startInstant).toMinutes().absoluteValue
    val startLocalDateTime = OffsetDateTime.parse(formattedStartTime).toLocalDateTime2()
    // Elapsed time is counted in seconds while the length is in minutes, so the length is
    // multiplied by 60 to put both in the same unit before dividing.
    val elapsedFraction = ChronoUnit.SECONDS.between(startLocalDateTime, currentLocalDateTime).toFloat() / (durationInMinutes * 60)
    // A time before the start gives a negative value, clamped to 0. A time after the end gives
    // more than 1, clamped to 1. The bar therefore stays empty before the slot and full after it.
    return elapsedFraction.coerceIn(0f..1f)
}
