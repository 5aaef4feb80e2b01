/*
 * Draws a full-screen navigation menu over a dimmed backdrop, with a close button, a scrolling
 * list of entries built from the given navigation items, and handling for the system back button.
 * A fixed home entry comes first, then each item, in list order, becomes a row chosen by its type
 * and slug. Each row passes its tap to one of the caller's callbacks and then logs an analytics
 * event. The current entry is marked only by comparing currentCategorySlug with each row's slug,
 * so the caller decides which entry is current. The private row composables only lay out and
 * style, and every click action reaches them through the modifier passed in.
 */
package com.velvetia.android.component.category

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.melleto.networkservice.model.NavigationItem
import com.melleto.networkservice.model.NavigationItemType
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.analytics.AnalyticsTracker

/**
 * The fullScreen flag only changes how dark the backdrop is. The isCompact flag picks the smaller
 * close button and the taller bottom spacer.
 */
@Composable
fun CategoryListOverlay(
    isCompact: Boolean,
    currentCategorySlug: String,
    navigationItems: List<NavigationItem>,
    onDismiss: () -> Unit = {},
    onHomeClicked: () -> Unit,
    onCategoryClicked: (NavigationItem) -> Unit,
    onChannelsClicked: () -> Unit,
    onOutLinkClicked: (String) -> Unit,
    onFavoritesClicked: () -> Unit = {},
    fullScreen: Boolean
) {
    // Keyed on Unit, so the screen view is logged once each time the overlay enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("NAVIGATION")
    }

    // Dimmed backdrop that swallows touches without a ripple
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ODKColors.gray950.copy(alpha = if (fullScreen) 0.7f else 0.9f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { },
    )

    // Outside full-screen mode a second 90% layer sits on the first, so the combined opacity is 1
    // - 0.1 × 0.1 = 0.99. This layer has no click handler, and the clickable layer beneath still
    // takes the touches.
    if (!fullScreen) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ODKColors.gray950.copy(alpha = 0.9f))
        )
    }

    // Alignment.End pushes the close button to the right edge. The 20dp side padding also narrows
    // the width that the list's BoxWithConstraints measures below.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, top = 4.dp, end = 20.dp),
        horizontalAlignment = Alignment.End
    ) {
        // The tap target is 40dp compact or 48dp otherwise. It stays larger than the 24dp or 32dp
        // icon inside it, so the margin around the glyph also dismisses the overlay.
        Box(
            modifier = Modifier
                .size(
                    if (isCompact) 40.dp else 48.dp
                )
                .clickable {
                    onDismiss()
                },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = rememberAsyncImagePainter(R.drawable.ic_close),
                contentDescription = stringResource(R.string.common_mobile_close),
                modifier = Modifier
                    .size(
                        if (isCompact) 24.dp else 32.dp
                    )
            )
        }

        // BoxWithConstraints is used only so that the bottom spacer can read the available width.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // Unlike the other rows, the home event label is built from the localized title,
                // so "nav-" plus that title varies with the device language.
                val homeCategoryTitle = stringResource(R.string.common_mobile_home)
                // The home row is marked selected only when the caller passes the literal slug
                // "home".
                CategoryListItem(
                    modifier = Modifier.clickable {
                        onHomeClicked()
                        AnalyticsTracker.logLandingEvent(
                            "clickItem",
                            "menu",
                            "nav-$homeCategoryTitle",
                            homeCategoryTitle
                        )
                    },
                    label = homeCategoryTitle,
                    selected = currentCategorySlug == "home"
                )

                // Rows come out in list order. A duplicated item gives a duplicated row, and an
                // empty list leaves only the home row and the spacer.
                navigationItems.forEach { navigationItem ->
                    when (navigationItem.type) {
                        NavigationItemType.CATEGORY -> {
                            // The first slug branch also adds the favorites row directly after its
                            // own category row. Favorites therefore appears only when an item with
                            // that slug is present, and its place in the menu follows that item's
                            // position.
                            when (navigationItem.slug) {
                                "kocowa" -> {
                                    CategoryListItem(
                                        modifier = Modifier.clickable {
                                            // The navigation callback runs before the analytics
                                            // event is logged, which is the same order used by
                                            // every row here.
                                            onCategoryClicked(navigationItem)
                                            AnalyticsTracker.logLandingEvent(
                                                "clickItem",
                                                "menu",
                                                "nav-${navigationItem.slug}",
                                                navigationItem.title
                                            )
                                        },
                                        label = navigationItem.title,
                                        selected = currentCategorySlug == navigationItem.slug
                                    )

                                    FavoritesListItem(
                                        modifier = Modifier.clickable {
                                            // The favorites event uses fixed strings rather than
                                            // item fields, because no navigation item backs this
                                            // row.
                                            onFavoritesClicked()
                                            AnalyticsTracker.logLandingEvent(
                                                "clickItem",
                                                "menu",
                                                "nav-favorites",
                                                "favorites"
                                            )
                                        }
                                    )
                                }

                                else -> {
                                    CategoryListItem(
                                        modifier = Modifier.clickable {
                                            // A category whose slug is the channels slug calls
                                            // onChannelsClicked instead of onCategoryClicked. It
                                            // still logs the same event shape and still highlights
                                            // when its slug is current.
                                            when (navigationItem.slug) {
                                                "odk-channels" -> {
                                                    onChannelsClicked()
                                                }

                                                else -> {
                                                    onCategoryClicked(navigationItem)
                                                }
                                            }
                                            AnalyticsTracker.logLandingEvent(
                                                "clickItem",
                                                "menu",
                                                "nav-${navigationItem.slug}",
                                                navigationItem.title
                                            )
                                        },
                                        label = navigationItem.title,
                                        selected = currentCategorySlug == navigationItem.slug
                                    )
                                }
                            }
                        }

                        // Only two link slugs get a row, each drawn as a logo rather than text.
                        // Any other link item, and any item type other than CATEGORY or LINK, adds
                        // nothing to the menu.
                        NavigationItemType.LINK -> {
                            when (navigationItem.slug) {
                                "odk-shop" -> {
                                    ODKShopListItem(
                                        modifier = Modifier.clickable {
                                            // The item's link string is handed to the caller as
                                            // is, and the outbound event records the slug and link
                                            // together.
                                            onOutLinkClicked(navigationItem.link)
                                            AnalyticsTracker.logLandingEvent(
                                                "clickOutbound",
                                                "outbound",
                                                "nav-odk-shop",
                                                navigationItem.slug,
                                                navigationItem.link,
                                                navigationItem.slug
                                            )
                                        },
                                        contentDescription = navigationItem.title
                                    )
                                }

                                "zapzee" -> {
                                    ZapzeeListItem(
                                        modifier = Modifier.clickable {
                                            onOutLinkClicked(navigationItem.link)
                                            AnalyticsTracker.logLandingEvent(
                                                "clickOutbound",
                                                "outbound",
                                                "nav-zapzee",
                                                navigationItem.slug,
                                                navigationItem.link,
                                                navigationItem.slug
                                            )
                                        },
                                        contentDescription = navigationItem.title
                                    )
                                }

                                else -> {
                                    /* Ignore */
                                }
                            }
                        }

                        else -> { }
                    }
                }

                // The bottom space is a fraction of the list width, so the last rows can scroll up
                // from the screen edge. For example, a 400dp screen minus 40dp of padding gives a
                // 360dp width, which makes 120dp of space when compact (÷3) and 90dp otherwise
                // (÷4).
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(this@BoxWithConstraints.maxWidth / if (isCompact) 3 else 4)
                )
            }
        }
    }

    // While the overlay is composed, system back is sent to onDismiss instead of the enclosing
    // screen, so the same callback serves the close button and back.
    BackHandler {
        onDismiss()
    }
}

/**
 * The caller's clickable modifier comes first in the chain, so the whole full-width 70dp row takes
 * taps, not just the text. A selected row is shown in gray100 bold and any other row in gray300
 * medium.
 */
@Composable
private fun CategoryListItem(
    modifier: Modifier,
    label: String,
    selected: Boolean
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(70.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) {
                ODKColors.gray100
            } else {
                ODKColors.gray300
            },
            style = if (selected) Title3TextStyle.bold else Title3TextStyle.medium,
        )
    }
}

@Composable
private fun FavoritesListItem(
    modifier: Modifier
) {
    // The favorites row has no selected state and always uses the unselected gray300 styling. It
    // centres a 24dp tinted bookmark icon, a 4dp gap and the label as one group.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(70.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_bookmark_filled),
            contentDescription = "Bookmark",
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(ODKColors.gray300)
        )

        Spacer(modifier = Modifier.size(4.dp))

        Text(
            text = stringResource(R.string.common_mobile_favorites),
            color = ODKColors.gray300,
            style = Title3TextStyle.medium,
        )
    }
}

@Composable
private fun ODKShopListItem(
    modifier: Modifier,
    contentDescription: String
) {
    // The logo's height is fixed at 12dp and its width follows from the image's aspect ratio. The
    // tint makes it match the unselected text colour, and the item title serves as its
    // accessibility description.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(70.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = rememberAsyncImagePainter(R.drawable.ic_logo_odkshop),
            contentDescription = contentDescription,
            modifier = Modifier
                .height(12.dp),
            colorFilter = ColorFilter.tint(ODKColors.gray300)
        )
    }
}

@Composable
private fun ZapzeeListItem(
    modifier: Modifier,
    contentDescription: String
) {
    // Unlike the other logo row, this logo's width is fixed at 67dp and its height follows from
    // the image. It gets the same tint, and the item title serves as its accessibility
    // description.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(70.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = rememberAsyncImagePainter(R.drawable.ic_zapzee_logo),
            contentDescription = contentDescription,
            modifier = Modifier
                .width(67.dp),
            colorFilter = ColorFilter.tint(ODKColors.gray300)
        )
    }
}
