/*
 * Shows a 64dp strip for a casting session, driven by three LiveData streams on the
 * CastController: media metadata, player state and progress. Each stream is observed as Compose
 * state, so any new value redraws the strip. The metadata supplies the artwork, title and chapter
 * title, and it decides the flag passed when the strip is tapped. The player state picks a pause
 * or play button that calls back into the same controller. The progress value drives a bar pinned
 * to the bottom edge, and the artwork and text are laid out above it.
 */
package com.velvetia.android.component.player

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.rememberAsyncImagePainter
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.util.chromcast.CastController

@Composable
fun MiniController(
    modifier: Modifier = Modifier,
    chromecastController: CastController,
    onClickToLaunchExtendedController: (Boolean) -> Unit,
) {
    // observeAsState yields null until the LiveData first holds a value, so every use below has to
    // handle null metadata.
    val mediaMetadata = chromecastController.mediaMetadata.observeAsState().value

    val castState = chromecastController.castState.observeAsState().value

    val progress = chromecastController.progress.observeAsState().value

    ConstraintLayout(modifier = modifier.clickable {
        // A tap does nothing while metadata is null. Otherwise the callback gets true only when
        // the media type equals MEDIA_TYPE_TV_SHOW, and false for every other type.
        mediaMetadata?.let { metadata ->
            onClickToLaunchExtendedController(metadata.mediaType == MediaMetadata.MEDIA_TYPE_TV_SHOW)
        }
    }
        .fillMaxWidth(1f)
        .height(64.dp)
        .background(ODKColors.gray900)) {

        // The artwork and text blocks link their bottoms to the progress bar's top, so they center
        // in the space above the bar.
        val (progressBar, artwork, texts, buttons) = createRefs()

        // Only the first image's URL is used. A null or empty image list gives null, and the
        // artwork box then stays empty but still takes its 60dp.
        val webImage =
            mediaMetadata?.images?.takeIf { it.isNotEmpty() }?.let { it[0].url.toString() }

        Box(modifier = Modifier
            .size(60.dp)
            .padding(end = 9.dp)
            .constrainAs(artwork) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                bottom.linkTo(progressBar.top)
            }) {
            // rememberAsyncImagePainter loads the URL in the background and keeps the painter
            // across recompositions. The crop at a 1:1 aspect ratio fills the square box.
            webImage?.let { Image(
                painter = rememberAsyncImagePainter(webImage),
                contentDescription = mediaMetadata?.getString(MediaMetadata.KEY_TITLE),
                modifier = Modifier.aspectRatio(1f, true),
                contentScale = ContentScale.Crop,
            )
            }
        }

        Row(modifier = Modifier.constrainAs(texts) {
            top.linkTo(parent.top)
            bottom.linkTo(progressBar.top)
            start.linkTo(artwork.end)
        }, verticalAlignment = Alignment.CenterVertically) {
            // The fixed 200dp width is what makes the ellipsis overflow cut off long text.
            Column(
                modifier = Modifier.width(200.dp)
            ) {
                // The title row appears only when both the metadata and its KEY_TITLE entry are
                // non-null.
                mediaMetadata?.let {
                    val title = it.getString(MediaMetadata.KEY_TITLE)
                    title?.let {
                        Text(
                            text = it,
                            color = ODKColors.white,
                            style = Title4TextStyle.bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // The chapter title is read on its own and may take up to two lines, so it can
                // show even when the title is missing.
                val chapterTitle =
                    mediaMetadata?.getString(MediaMetadata.KEY_CHAPTER_TITLE)
                chapterTitle?.let {
                    Text(
                        text = it,
                        color = ODKColors.white,
                        style = ODKTextStyleBody3.regular,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        }

        Box(modifier = Modifier.wrapContentSize().constrainAs(buttons) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
        }) {
            // castState is compared with MediaStatus player-state constants. When playing, a pause
            // icon calls pausePlayback. When paused, a play icon calls resumePlayback. Any other
            // state, including null, shows no button.
            when (castState) {
                MediaStatus.PLAYER_STATE_PLAYING -> {
                    Image(painter = painterResource(id = R.drawable.ic_pause),
                        contentDescription = stringResource(R.string.common_mobile_play),
                        modifier = Modifier
                            .size(64.dp)
                            .padding(end = 7.dp)
                            .clickable {
                                chromecastController.pausePlayback()
                            })
                }
                MediaStatus.PLAYER_STATE_PAUSED -> {
                    Image(painter = painterResource(id = R.drawable.ic_play),
                        contentDescription = stringResource(R.string.common_mobile_pause),
                        modifier = Modifier
                            .size(64.dp)
                            .padding(end = 7.dp)
                            .clickable {
                                chromecastController.resumePlayback()
                            })
                }
                else -> {}
            }
        }

        // The bar appears only once progress has a value. The indicator fills that fraction of the
        // width, so 0.25 fills a quarter of the strip.
        progress?.let {
            LinearProgressIndicator(
                progress = it,
                backgroundColor = ODKColors.blackTranslucent,
                color = ODKColors.green600,
                modifier = Modifier.fillMaxWidth(1f).constrainAs(progressBar) {
                    // Only the bottom is constrained here, and fillMaxWidth stretches the bar
                    // across the full width.
                    bottom.linkTo(parent.bottom)
                }
            )
        }
    }
}
