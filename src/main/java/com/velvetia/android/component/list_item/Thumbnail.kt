/*
 * Renders a list-item thumbnail that is loaded through Coil and sized by the orientation's aspect
 * ratio, with fallbacks for loading, error and an empty URI, and overlays for a play button, a
 * coming-soon label and corner badges. Thumbnail chooses the path: an empty uri goes straight to
 * PlaceholderText. Otherwise the request URL is built from the measured width, and the painter
 * state selects a fading placeholder, the error text, or the image with its overlays. BadgesLayout
 * positions up to four badges in the corners, and each one becomes a drawable through BadgeImage
 * and badgeIconRes. The caller's loadedState is written when the image node is placed.
 */
package com.velvetia.android.component.list_item

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.rememberAsyncImagePainter

import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder

import com.melleto.networkservice.model.Badge
import com.melleto.networkservice.model.Badges
import com.velvetia.android.R
import com.velvetia.android.component.util.getResizedImageUrl
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKColors.gray100
import com.velvetia.android.ui.theme.ODKColors.gray800 as placeholderColor
import com.velvetia.android.ui.theme.ODKColors.gray700 as placeholderHighlightColor
import com.velvetia.android.ui.theme.ODKColors.gray950 as playButtonBackground
import com.velvetia.android.util.ThumbnailOrientation

import java.util.Locale

//region private 函式
@Composable
private fun PlaceholderText(
    modifier: Modifier = Modifier,
    text: String,
    orientation: ThumbnailOrientation
) {
    // Clipping and aspect ratio match the image path, so a missing or failed image takes the same
    // footprint as a loaded one. The 8dp horizontal padding keeps long text off the rounded edges.
    Box(
        modifier = modifier
            .clip(Odk2Shapes.shapes.small)
            .aspectRatio(
                ratio = orientation.ratio
            )
            .padding(horizontal = 8.dp, vertical = 0.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = gray100,
            style = ODKTextStyleBody3.regular,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Maps a badge to its vector drawable. A null badge yields null, so callers can skip drawing a
 * corner that has no icon.
 */
private fun badgeIconRes(
    badge: Badge?
): Int? {
    // The when is used as an expression, so the compiler requires a branch for every Badge value.
    // Adding a new Badge therefore needs a mapping here.
    return when (badge) {
        Badge.CONTENT_PREMIUM ->        R.drawable.ic_badge_premium
        Badge.CONTENT_24HRS_FREE ->     R.drawable.ic_badge_24_hr_free
        Badge.CONTENT_PPV ->            R.drawable.ic_badge_rent
        Badge.CONTENT_LIVE ->           R.drawable.ic_badge_live
        Badge.POPULAR_TOP_1 ->          R.drawable.ic_badge_top_1
        Badge.POPULAR_TOP_2 ->          R.drawable.ic_badge_top_2
        Badge.POPULAR_TOP_3 ->          R.drawable.ic_badge_top_3
        Badge.POPULAR_TOP_4 ->          R.drawable.ic_badge_top_4
        Badge.POPULAR_TOP_5 ->          R.drawable.ic_badge_top_5
        Badge.POPULAR_TOP_6 ->          R.drawable.ic_badge_top_6
        Badge.POPULAR_TOP_7 ->          R.drawable.ic_badge_top_7
        Badge.POPULAR_TOP_8 ->          R.drawable.ic_badge_top_8
        Badge.POPULAR_TOP_9 ->          R.drawable.ic_badge_top_9
        Badge.POPULAR_TOP_10 ->         R.drawable.ic_badge_top_10
        Badge.CONTENT_NEW_EPISODE ->    R.drawable.ic_badge_new_episode
        Badge.AGE_RATING_ADULT ->       R.drawable.ic_badge_adult_rating
        null ->                         return null
    }
}

@Composable
private fun BadgeImage(
    modifier: Modifier,
    badge: Badge
) {
    // For a non-null badge every branch returns a resource, so the let only unwraps the nullable
    // return type. The accessibility label is the enum name with underscores turned into spaces,
    // for example POPULAR_TOP_1 becomes "POPULAR TOP 1".
    badgeIconRes(badge)?.let { res ->
        Image(
            imageVector = ImageVector.vectorResource(res),
            contentDescription = badge.name.replace("_", " "),
            modifier = modifier
        )
    }
}

/**
 * Overlays badges on the image area, one per corner, through ConstraintLayout. A corner whose
 * badge is null is simply not composed.
 */
@Composable
private fun BadgesLayout(
    modifier: Modifier,
    enabled: Boolean,
    badges: Badges?
) {
    // All four references are created up front, so each corner has a stable anchor whether or not
    // its badge is present.
    ConstraintLayout(modifier) {
        val (
            topLeft,
            topRight,
            bottomLeft,
            bottomRight
        ) = createRefs()

        // A null Badges object leaves the layout empty. It still fills the image area but draws
        // nothing.
        badges?.let {
            it.topLeft?.let {
                BadgeImage(
                    modifier = Modifier
                        .constrainAs(topLeft) {
                            top.linkTo(parent.top, margin = 2.dp)
                            start.linkTo(parent.start, margin = 2.dp)
                        },
                    badge = it
                )
            }
            // Ranking badges are detected by their lowercase name containing "popular_top". They
            // get a fixed 23x22dp size and zero margins so they sit flush in the top-right corner.
            // Every other badge keeps the 2dp inset used by the other corners.
            it.topRight?.let {
                (it.name.lowercase(Locale.ROOT).contains("popular_top") == true).let { isPopular ->
                    BadgeImage(
                        modifier = Modifier
                            .then(if (isPopular) Modifier.size(width = 23.dp, height = 22.dp) else Modifier)
                            .constrainAs(topRight) {
                                top.linkTo(
                                    anchor = parent.top,
                                    margin = if (isPopular) 0.dp else 2.dp
                                )
                                end.linkTo(
                                    anchor = parent.end,
                                    margin = if (isPopular) 0.dp else 2.dp
                                )
                            },
                        badge = it
                    )
                }
            }
            it.bottomLeft?.let {
                BadgeImage(
                    modifier = Modifier
                        .constrainAs(bottomLeft) {
                            bottom.linkTo(parent.bottom, margin = 2.dp)
                            start.linkTo(parent.start, margin = 2.dp)
                        },
                    badge = it
                )
            }
            it.bottomRight?.let {
                BadgeImage(
                    modifier = Modifier
                        .constrainAs(bottomRight) {
                            bottom.linkTo(parent.bottom, margin = 2.dp)
                            end.linkTo(parent.end, margin = 2.dp)
                        },
                    badge = it
                )
            }
        }
    }
}
//endregion

//region 縮圖
@Composable
fun Thumbnail(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    selected: Boolean = false,
    contentScale: ContentScale = ContentScale.Crop,
    orientation: ThumbnailOrientation = ThumbnailOrientation.LANDSCAPE,
    uri: String,
    contentDescription: String,
    shape: Shape = Odk2Shapes.shapes.small,
    badges: Badges? = null,
    loaded: Boolean = true,
    loadedState: MutableState<Boolean> = mutableStateOf(false)
) {
    // An empty uri never reaches Coil. The description text is shown in place of the image, in the
    // same aspect-ratio box.
    if (uri.isEmpty()) {
        PlaceholderText(modifier, contentDescription, orientation)
    }
    else {
        // For landscape, matchHeightConstraintsFirst makes the ratio try the incoming height
        // constraint before the width. Other orientations size from the width first.
        BoxWithConstraints(
            modifier = modifier
                .clip(shape)
                .aspectRatio(
                    ratio = orientation.ratio,
                    matchHeightConstraintsFirst = (orientation == ThumbnailOrientation.LANDSCAPE)
                )
        ) {
            // maxWidth is measured after clip and aspectRatio. The resized URL therefore asks for
            // an image matching the thumbnail's actual width.
            val parentWidth = maxWidth // dp
            SubcomposeAsyncImage(
                model = getResizedImageUrl(
                    originalImageUrl = uri,
                    dp = parentWidth.value
                ),
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .onPlaced {
                        // This runs when the image node is placed in layout. That happens in the
                        // loading and error states as well, not only after a successful load.
                        loadedState.value = true
                    },
                contentScale = contentScale,
                alpha = if (loaded) 1f else 0.2f
            ) {
                // The painter state decides what fills the box. Only states other than Error and
                // Loading draw the real image and its overlays.
                when (painter.state) {
                    is AsyncImagePainter.State.Error -> {
                        // The outer modifier is reused here, so any size or padding the caller set
                        // on Thumbnail applies again inside the already-sized box.
                        PlaceholderText(modifier, contentDescription, orientation)
                    }
                    is AsyncImagePainter.State.Loading -> {
                        // While loading, a shimmering block in the placeholder colors fills the
                        // whole thumbnail.
                        Box(
                            Modifier
                                .fillMaxSize()
                                .placeholder(
                                    visible = true,
                                    color = placeholderColor,
                                    shape = Odk2Shapes.shapes.small,
                                    highlight = PlaceholderHighlight.fade(placeholderHighlightColor)
                                )
                        )
                    }
                    else -> {
                        // The image is drawn first, so the play button, the coming-soon label and
                        // the badges that follow all render on top of it.
                        SubcomposeAsyncImageContent()
                        // The play button appears only on a selected item whose content is
                        // available. When loaded is false, the coming-soon label takes its place.
                        if (selected && loaded) {
                            Box(
                                Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // A 32dp half-transparent circle sits behind a 24dp icon, leaving
                                // a 4dp ring on each side.
                                Box(
                                    Modifier
                                        .background(playButtonBackground.copy(alpha = 0.5f), CircleShape)
                                        .size(32.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The label joins the localized play string with the
                                    // thumbnail's description, so screen readers announce which
                                    // item plays.
                                    Image(
                                        painter = rememberAsyncImagePainter(R.drawable.ic_play),
                                        contentDescription = stringResource(R.string.common_mobile_play) + " " + contentDescription,
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                            }
                        }
                        // When content is not loaded, the image is drawn at 0.2 alpha and an
                        // uppercase coming-soon label is centered over it.
                        if (loaded == false) {
                            Box(
                                Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = stringResource(R.string.common_mobile_coming_soon).uppercase(Locale.ROOT),
                                    color = gray100,
                                    style = ODKTextStyleBody3.regular
                                )
                            }
                        }
                        // Badges are composed last, so they stay visible above both the play
                        // button and the coming-soon label.
                        BadgesLayout(
                            modifier = Modifier.fillMaxSize(),
                            enabled = enabled,
                            badges = badges
                        )
                    }
                }
            }
        }
    }
}
//endregion
