/*
 * Shows a full-screen subtitle picker: a close button pinned to the top-end corner and, under a
 * heading, a scrollable list with one row per subtitle track. The caller passes in the tracks and
 * the selected language. The overlay keeps no selection state of its own and only reports taps
 * through onItemSelected and onCloseClick. Tapping a row reports the choice at once, then closes
 * the overlay after a short delay run in a remembered coroutine scope.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.velvetia.android.R
import com.velvetia.android.component.grid.LocalGridConfiguration
import com.velvetia.android.component.grid.columnedWidth
import com.velvetia.android.model.EPGSubtitleModel
import com.velvetia.android.ui.theme.ODKColors.gray100 as ODKTextPrimary
import com.velvetia.android.ui.theme.ODKColors.gray400 as ODKTextSecondary
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title3TextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SubtitleFullScreenOverlay(
    modifier: Modifier,
    subtitles: List<EPGSubtitleModel>,
    selectedLanguage: String?,
    onItemSelected: (selected: EPGSubtitleModel) -> Unit,
    onCloseClick: () -> Unit
) {
    // Remembered so the list keeps its scroll position when the overlay recomposes, for example
    // after a selection changes selectedLanguage.
    val scrollState: ScrollState = rememberScrollState()
    // This scope is tied to the composition, so a pending delayed close is cancelled if the
    // overlay leaves composition before the delay ends.
    val scope: CoroutineScope = rememberCoroutineScope()

    // Both children line up with the top-end corner; the list is pushed below the close button by
    // its own top padding.
    Box(modifier = modifier, contentAlignment = Alignment.TopEnd) {
        // The 48dp clickable box gives the 32dp close icon a larger touch target.
        Box(
            modifier = Modifier
                .padding(top = 16.dp, end = LocalGridConfiguration.current.horizontalMargin)
                .size(48.dp)
                .clickable { onCloseClick() },
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = rememberAsyncImagePainter(R.drawable.ic_close),
                contentDescription = stringResource(R.string.common_mobile_close),
                modifier = Modifier.size(32.dp)
            )
        }
        Column(
            modifier = Modifier
                .columnedWidth(3)
                .padding(top = 100.dp)
        ) {
            Text(
                text = stringResource(R.string.common_mobile_subtitles_v),
                modifier = Modifier.padding(start = 64.dp).fillMaxWidth(),
                color = ODKTextPrimary,
                textAlign = TextAlign.Start,
                style = Title3TextStyle.regular
            )
            Column(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 56.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // A row counts as selected when its language equals selectedLanguage. If two
                // tracks share a language, both show as selected. A null selectedLanguage marks a
                // row only when that track's language is also null.
                subtitles.forEach { subtitle ->
                    val isSelected: Boolean = selectedLanguage == subtitle.language
                    // The off track shows the localized off string instead of its own label.
                    val title: String = if (subtitle.isOff()) {
                        stringResource(R.string.common_mobile_off)
                    } else {
                        subtitle.label
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .clickable {
                                // The choice is reported first and the close follows 250 ms later,
                                // so the parent can recompose the checkmark before the overlay is
                                // dismissed.
                                onItemSelected(subtitle)
                                // close the overlay after 0.25s
                                scope.launch {
                                    delay(250)
                                    onCloseClick()
                                }
                            }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The check icon is always laid out and only hidden with alpha 0. This
                        // keeps every title at the same indent whether or not its row is selected.
                        // It also keeps the title as its content description.
                        Image(
                            painter = painterResource(R.drawable.ic_check),
                            contentDescription = title,
                            modifier = Modifier
                                .size(18.dp)
                                .graphicsLayer { alpha = if (isSelected) 1.0f else 0.0f }
                        )
                        Spacer(modifier = Modifier.size(8.dp))
                        // The selected row uses the primary colour and bold weight; the other rows
                        // use the secondary colour and medium weight.
                        Text(
                            text = title,
                            color = if (isSelected) ODKTextPrimary else ODKTextSecondary,
                            style = if (isSelected) {
                                ODKTextStyleBody2.bold
                            } else {
                                ODKTextStyleBody2.medium
                            }
                        )
                    }
                }
            }
        }
    }
}
