/*
 * Draws a small closed-caption badge: a bordered outline holding a shaded "CC" cell, then each
 * subtitle's language code in a row, with thin vertical lines between the codes. Nothing is drawn
 * when the list is empty. Each code sits in its own ConstraintLayout so that its divider can be
 * tied to the size of that label, while the outer Row only lines the cells up from left to right.
 */
package com.velvetia.android.component.program

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.melleto.networkservice.model.VideoCCLanguage
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Poppins10TextStyle

@Composable
fun SubtitleBadge(
    modifier: Modifier = Modifier,
    subtitles: List<VideoCCLanguage> = listOf()
) {
    // Returning early here means an empty list leaves no empty bordered outline on screen.
    if (subtitles.isEmpty())
        return

    Box(
        modifier = modifier
            .border(
                width = 1.dp,
                color = ODKColors.white.copy(alpha = 0.2f),
                shape = RoundedCornerShape(6.dp)
            )
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the start corners are rounded, matching the 6dp outer border on that side,
            // while the end edge meets the first language cell flush.
            Column(
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(
                            topStart = 6.dp, bottomStart = 6.dp,
                            topEnd = 0.dp, bottomEnd = 0.dp
                        )
                    )
                    .background(ODKColors.overlay35Black)
            ) {
                Text(
                    text = "CC",
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp, end = 4.dp),
                    style = Poppins10TextStyle.medium,
                    color = ODKColors.gray400
                )
            }

            // The index is needed only to find the last item, which gets no separator.
            subtitles.forEachIndexed { index, item ->
                ConstraintLayout {
                    val (language, divider) = createRefs()
                    Column(
                        modifier = Modifier
                            .constrainAs(language) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                            }
                    ) {
                        Text(
                            text = item.code,
                            modifier = Modifier.padding(start = 4.dp, top = 2.dp, end = 4.dp),
                            style = Poppins10TextStyle.medium,
                            color = ODKColors.white
                        )
                    }
                    // With three subtitles, indices 0 and 1 get a divider after them and index 2
                    // does not, so no line trails the final code.
                    if (index != subtitles.size - 1) {
                        // Separator stretched to the height of the language label
                        Divider(
                            modifier = Modifier
                                .width(1.dp)
                                .constrainAs(divider) {
                                    top.linkTo(language.top)
                                    bottom.linkTo(language.bottom)
                                    // The divider spans from the label's top to its bottom, and
                                    // the 5dp vertical padding applied after it shortens the drawn
                                    // line at both ends.
                                    height = Dimension.fillToConstraints
                                    // Anchoring to the label's end puts the line just past the
                                    // label's 4dp end padding, before the next cell.
                                    start.linkTo(language.end)
                                }
                                .padding(vertical = 5.dp),
                            color = ODKColors.white
                        )
                    }
                }
            }
        }
    }
}
