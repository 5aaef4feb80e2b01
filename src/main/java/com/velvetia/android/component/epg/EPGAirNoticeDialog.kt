/*
 * Shows a modal dialog about one EPG program: its title, an optional thumbnail, a line saying when
 * it airs or that it ended, an optional description, and a confirm button. The confirm button and
 * the dialog's own dismiss (back or outside tap) both call onDismissRequest. The caller keeps the
 * dialog open by composing it and closes it by stopping. The start time is parsed as an ISO offset
 * date-time, passed through toLocalDateTime2, formatted with a pattern chosen by the device
 * language, and compared with the current time to pick the message.
 */
package com.velvetia.android.component.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.melleto.networkservice.model.EPG
import com.velvetia.android.R
import com.velvetia.android.component.list_item.Thumbnail
import com.velvetia.android.component.util.formatLocalDateTime
import com.velvetia.android.component.util.toLocalDateTime2
import com.velvetia.android.ui.theme.Odk2Shapes.shapes as AppShapes
import com.velvetia.android.ui.theme.ODKTextStyleBody2 as BodyTypography
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title3TextStyle as HeadlineTypography
import com.velvetia.android.ui.theme.ODKColors.gray950 as OnPrimaryColor
import com.velvetia.android.ui.theme.ODKColors.gray100 as PrimaryColor
import com.velvetia.android.ui.theme.ODKColors.gray400 as SecondaryTextColor
import com.velvetia.android.ui.theme.ODKColors.gray900 as SurfaceColor
import com.velvetia.android.util.ThumbnailOrientation
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.util.Locale

/**
 * isCompact is used only as the thumbnail's enabled flag; nothing else in the layout depends on
 * it.
 */
@Composable
fun showAirNoticeDialog(isCompact: Boolean, epg: EPG, onDismissRequest: () -> Unit) {
    // Dialog stays on screen only while this composable is composed, so dismissal only takes
    // effect when the caller drops it after onDismissRequest.
    Dialog(onDismissRequest = onDismissRequest) {
        Box(
            modifier = Modifier
                .background(SurfaceColor)
                .padding(horizontal = 24.dp, vertical = 32.dp)
        ) {
            // The column scrolls so long titles and descriptions still reach the button in a short
            // window.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = epg.title ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    color = PrimaryColor,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = HeadlineTypography.regular
                )
                // The thumbnail and its 24 dp spacer appear only for a non-null, non-empty URI;
                // the !! below relies on this check.
                if (!epg.thumbnail.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.size(24.dp))
                    Thumbnail(
                        modifier = Modifier.fillMaxWidth(),
                        enabled = isCompact,
                        orientation = ThumbnailOrientation.LANDSCAPE,
                        uri = epg.thumbnail!!,
                        contentDescription = epg.title ?: "",
                        shape = RectangleShape
                    )
                }
                Spacer(modifier = Modifier.size(16.dp))
                // A malformed startTime makes OffsetDateTime.parse throw DateTimeParseException
                // during composition.
                val dateTime = OffsetDateTime.parse(epg.startTime).toLocalDateTime2()
                // Korean places the AM/PM marker before the time
                val time =
                    dateTime.formatLocalDateTime(if (Locale.getDefault().language == Locale.KOREAN.language) "a h:mm" else "h:mm a")
                // A start strictly after now picks the "will be aired" message; a start equal to
                // or before now picks "ended". For example, a start of 21:30 checked at 20:00 on
                // an English device gives the future message with "9:30 PM". The current time is
                // read only when this runs, so the text does not flip at the start time until the
                // dialog recomposes.
                val text = stringResource(
                    id = if (dateTime.isAfter(LocalDateTime.now())) R.string.common_mobile_program_will_be_aired
                    else R.string.common_mobile_program_ended,
                    time
                )
                Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth(),
                    color = PrimaryColor,
                    textAlign = TextAlign.Center,
                    style = BodyTypography.regular
                )
                // The description and its 8 dp spacer are shown only when present, clipped to
                // three lines.
                if (!epg.description.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = epg.description!!,
                        modifier = Modifier.fillMaxWidth(),
                        color = SecondaryTextColor,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = ODKTextStyleBody3.regular
                    )
                }
                Spacer(modifier = Modifier.size(24.dp))
                // The button's content is a shared lambda from EPGAirNoticeDialogSingletons, so
                // the same instance is passed on every recomposition.
                Button(
                    onClick = onDismissRequest,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = AppShapes.medium,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = PrimaryColor,
                        contentColor = OnPrimaryColor
                    ),
                    content = EPGAirNoticeDialogSingletons.confirmButtonContent
                )
            }
        }
    }
}
