package com.velvetia.android.navigation.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.firebase.perf.metrics.Trace
import com.velvetia.android.R
import com.velvetia.android.component.LaunchMediaContainer
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyle
import com.melleto.networkservice.model.ProgramModel
import com.melleto.networkservice.model.Video
import java.util.concurrent.TimeUnit

@Composable
private fun PlayButton(
    modifier: Modifier = Modifier,
    isPlayable: Boolean,
    isFree: Boolean = false,
    model: ProgramModel,
    onVideoClick: (vimeoVideo: Video) -> Unit,
    onPlayClick: () -> Unit = { },
    onPpvClick: () -> Unit,
    onSignInClick: () -> Unit,
) {
    // Without a direct-play episode, the content id falls back to 0.
    LaunchMediaContainer(
        contentId = model.directPlayEpisodeId?.id ?: 0,
        isPlayable = isPlayable,
        onPlayClick = onPlayClick,
        onPpvClick = onPpvClick,
        onSignInClick = onSignInClick,
        onVideoClick = onVideoClick,
    ) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(6.dp),
            colors = CardDefaults.cardColors(
                containerColor = ODKColors.getGray100(),
            ),
            content = {
                if (isFree) {
                    Text(
                        text = stringResource(id = R.string.play),
                        style = ODKTextStyle.getBold().copy(color = ODKColors.getBlack()),
                    )
                } else {
                    PurchaseButtonContent()
                }
            }
        )
    }
}

@Composable
private fun ProductionInfo(
    modifier: Modifier = Modifier,
    model: ProgramModel? = null,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = model?.produceYear?.toString() ?: "",
            color = ODKColors.getGray100(),
            style = ODKTextStyle.getRegular(),
        )
        // A missing meta or running time counts as 0, which hides both the dot and the duration.
        val runningTime = model?.meta?.runningTime ?: 0
        if (runningTime > 0) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_dot),
                contentDescription = "dot",
                modifier = Modifier.width(4.dp),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = generateDurationString(
                    TimeUnit.MINUTES.toMillis(runningTime.toLong()).toInt()
                ),
                color = ODKColors.getGray100(),
                style = ODKTextStyle.getRegular(),
            )
        }
        val genres = model?.genres
        // Genres are shown only when there are at least two, so a single genre is never listed.
        // The null-or-empty check lets the compiler treat genres as non-null below.
        if (!genres.isNullOrEmpty() && genres.size > 1) {
            Spacer(modifier = Modifier.width(8.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_dot),
                contentDescription = "dot",
                modifier = Modifier.width(4.dp)
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = buildAnnotatedString {
                    genres.forEachIndexed { index, genre ->
                        append(genre.title)
                        // The separator goes only between titles. Two genres give "A / B", with
                        // nothing after the last one.
                        if (index < genres.size - 1) {
                            append(" / ")
                        }
                    }
                },
                color = ODKColors.getGray100(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ODKTextStyle.getRegular(),
            )
        }
    }
}

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var screenTrace: Trace
