/*
 * Renders one carousel entry as a vertical column with a thumbnail on top, then, unless details
 * are hidden, an optional progress bar and up to three short text lines. The column's width comes
 * from thumbnailWidth, which is given the device orientation from LocalConfiguration, the
 * thumbnailOrientation and isSquareImage. A click handler is attached only when disableClick is
 * false. The title is never drawn as text; it only serves as the thumbnail's content description.
 */
package com.velvetia.android.component.list_item

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.Badges
import com.velvetia.android.component.grid.thumbnailWidth
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.util.ThumbnailOrientation

@Composable
fun CarouselListItem(
    modifier: Modifier = Modifier,
    isSquareImage: Boolean,
    disableClick: Boolean,
    imageUrl: String,
    title: String? = "",
    thumbnailOrientation: ThumbnailOrientation,
    subtitle: String? = "",
    footer: String? = "",
    caption: String? = "",
    badges: Badges?,
    progress: Float = 0f,
    hideDetails: Boolean = false,
    showBadges: Boolean = false,
    isLive: Boolean = false,
    onClick: () -> Unit = {},
) {
    // Reading the configuration during composition makes the item recompose, and so recompute its
    // width, when the device orientation changes.
    val configuration = LocalConfiguration.current

    Column(
        modifier = run {
            // Both branches size the column the same way and differ only in whether clickable is
            // chained, so a disabled item has no click handling at all.
            return@run if (!disableClick) {
                modifier
                    .thumbnailWidth(
                        landscape = isSquareImage,
                        orientation = configuration.orientation,
                        thumbnailOrientation = thumbnailOrientation,
                    )
                    .clickable(onClick = { onClick() })
            } else {
                modifier
                    .thumbnailWidth(
                        landscape = isSquareImage,
                        orientation = configuration.orientation,
                        thumbnailOrientation = thumbnailOrientation,
                    )
            }
        },
    ) {
        // showBadges is passed as enabled next to the badges themselves, and a null title becomes
        // an empty content description.
        Thumbnail(
            modifier = Modifier.fillMaxWidth(),
            enabled = showBadges,
            uri = imageUrl,
            orientation = thumbnailOrientation,
            contentDescription = title ?: "",
            badges = badges
        )
        // When hideDetails is true only the thumbnail is drawn, and progress, caption, subtitle
        // and footer are all ignored.
        if (!hideDetails) {
            // Any progress other than exactly 0f shows the bar, so 0.35f draws one while 0f draws
            // none.
            if (progress != 0f) {
                SimpleProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    progress = progress,
                )
            }
            // With details shown, a null or empty caption, subtitle or footer just skips its line.
            if (!caption.isNullOrEmpty()) {
                // The caption sits above the subtitle, in gray body text, and is cut to a single
                // line with an ellipsis.
                Text(
                    modifier = Modifier
                        .padding(top = 4.dp),
                    text = caption,
                    style = ODKTextStyleBody3.regular,
                    color = ODKColors.gray400,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (!subtitle.isNullOrEmpty()) {
                // The subtitle is the bold, brighter line and may wrap to two lines before being
                // ellipsized.
                Text(
                    modifier = Modifier
                        .padding(top = 4.dp),
                    text = subtitle,
                    style = ODKTextStyleBody2.bold,
                    color = ODKColors.gray100,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (!footer.isNullOrEmpty()) {
                // The footer uses a 2dp top gap, tighter than the 4dp gaps above it, and wraps to
                // at most two lines.
                Text(
                    modifier = Modifier
                        .padding(top = 2.dp),
                    text = footer,
                    style = ODKTextStyleBody3.regular,
                    color = ODKColors.gray400,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
