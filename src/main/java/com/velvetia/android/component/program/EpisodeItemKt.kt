/*
 * Renders one episode row: a landscape thumbnail beside a column with the title, an optional
 * release date, duration and subtitle badges, all inside a ContentCard that takes the play,
 * sign-in, sign-up and subscription callbacks. Play requests pass through a local wrapper that
 * tags analytics before reaching the caller's handler. The metadata row is built from conditions
 * so that the dot separator appears only between items that are actually drawn. The subtitle list
 * is trimmed by a private extension before it reaches the badge.
 */
package com.velvetia.android.component.program

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Video
import com.melleto.networkservice.model.VideoCCLanguage
import com.velvetia.android.R
import com.velvetia.android.component.ContentCard
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.navigation.screen.generateDurationString
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.util.ThumbnailOrientation
import com.velvetia.android.util.DateFormatter
import com.velvetia.android.util.analytics.KcpAnalytics

@Composable
fun EpisodeItem(
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    episode: Episode,
    hideDetails: Boolean,
    isPlaying: MutableState<Boolean> = mutableStateOf(false),
    onPlayMedia: (Video) -> Unit,
    onSignInClicked: () -> Unit,
    onSignUpClicked: () -> Unit,
    navToSubscription: () -> Unit
) {
    val duration = episode.videoDuration
    // The analytics collection name is set before the caller's callback runs, so anything recorded
    // as playback starts carries this name. ContentCard receives this wrapper, not onPlayMedia
    // itself.
    val onPlay: (Video) -> Unit = {
        KcpAnalytics.setCollectionName("Other Episode")
        onPlayMedia(it)
    }

    // The card and the thumbnail both take the same visible flag as their enabled state, and the
    // episode id is passed through to the card.
    ContentCard(
        onPlay = onPlay,
        enabled = visible,
        id = episode.id,
        onSignInClicked = onSignInClicked,
        onSignUpClicked = onSignUpClicked,
        navToSubscription = navToSubscription,
        content = {

            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier.columnedWidth(3),
                ) {
                    // The selected state comes from isPlaying.value, so a caller updating that
                    // state recomposes the highlight. A null images object and a null thumbnail
                    // both produce the empty-string uri.
                    Thumbnail(
                        Modifier.columnedWidth(3),
                        enabled = visible,
                        selected = isPlaying.value,
                        uri = episode.images?.thumbnail ?: "",
                        contentDescription = episode.title,
                        badges = episode.badges,
                        orientation = ThumbnailOrientation.LANDSCAPE,
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                Column(
                    modifier = Modifier.columnedWidth(3)
                ) {
                    // Long titles wrap to at most three lines and then end in an ellipsis.
                    Text(
                        text = episode.title,
                        color = ODKColors.gray100,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        style = ODKTextStyleBody2.bold
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The date appears only when details are not hidden and the release date
                        // is neither null nor empty.
                        if (hideDetails.not()) {
                            episode.releaseDate?.let { date ->
                                if (date.isNotEmpty()) {
                                    Text(
                                        text = DateFormatter.formatDate(date ?: "", "MM/dd/yy"),
                                        color = ODKColors.gray100,
                                        style = ODKTextStyleBody2.regular
                                    )
                                    Spacer(modifier = Modifier.size(4.dp))
                                }
                            }
                        }
                        // A null duration counts as 0, so neither the dot nor the duration is
                        // drawn. For example, with a date present and a duration of 0, the row
                        // shows only the date.
                        if ((duration ?: 0) > 0) {
                            // This repeats the date check so the dot appears only when a date was
                            // drawn before it and a duration follows it.
                            if (hideDetails.not()) {
                                episode.releaseDate?.let { date ->
                                    if (date.isNotEmpty()) {
                                        Image(
                                            painter = painterResource(id = R.drawable.ic_dot),
                                            contentDescription = "dot",
                                            modifier = Modifier.size(4.dp)
                                        )
                                        Spacer(modifier = Modifier.size(4.dp))
                                    }
                                }
                            }
                            // This is reached only when the duration is greater than 0, so the let
                            // body always runs here.
                            duration?.let { duration ->
                                Text(
                                    text = generateDurationString(duration),
                                    color = ODKColors.gray100,
                                    style = ODKTextStyleBody2.regular
                                )
                            }
                        }
                    }
                    // A null or empty list shows no badge. Null entries are dropped only after the
                    // Chinese variants are reconciled.
                    episode.videoCCLanguages?.let { languages ->
                        if(languages.isNotEmpty()){
                            Spacer(modifier = Modifier.size(1.dp))
                            SubtitleBadge(
                                subtitles = languages.filterCCLanguages().filterNotNull()
                            )
                        }
                    }
                }
            }
        }
    )
}

// Drops Traditional Chinese when Simplified Chinese is also available.
private fun List<VideoCCLanguage?>.filterCCLanguages(): List<VideoCCLanguage?> {
    // Example: [ZH_HANS, ZH_HANT, EN] becomes [ZH_HANS, EN]. The remove call deletes only the
    // first ZH_HANT, and working on a copy leaves the caller's list unchanged.
    if (contains(VideoCCLanguage.ZH_HANT) && contains(VideoCCLanguage.ZH_HANS)) {
        return toMutableList().apply {
            remove(VideoCCLanguage.ZH_HANT)
        }
    }
    // When either variant is absent, the same list instance is returned without filtering.
    return this
}
