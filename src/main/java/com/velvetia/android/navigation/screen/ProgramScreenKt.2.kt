package com.velvetia.android.navigation.screen

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.firebase.perf.metrics.Trace
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.util.ScreenRatio
import java.util.concurrent.TimeUnit

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var screenTrace: Trace

@Composable
fun MainPoster(
    modifier: Modifier = Modifier,
    posterUrl: String = "",
    isTopFadeRequired: Boolean = true,
    isBottomFadeRequired: Boolean = true,
    posterSized: MutableState<Boolean> = mutableStateOf(false)
) {
    Box {
        AsyncImage(
            model = posterUrl,
            contentDescription = "Main Poster",
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(ScreenRatio.LANDSCAPE.ratio)
                .onGloballyPositioned{
                    // This is set to true only when a URL is present, and nothing here sets it
                    // back to false.
                    if(posterUrl.isNotEmpty()) {
                        posterSized.value = true
                    }
                }
        )

        Box(
            modifier = Modifier
                .background(
                    Brush.verticalGradient(
                        listOf(
                            ODKColors.gray950,
                            ODKColors.gray950.copy(alpha = 0.5f),
                            ODKColors.gray950.copy(alpha = 0f),
                            ODKColors.gray950.copy(alpha = 0f),
                            ODKColors.gray950.copy(alpha = 0f),
                            ODKColors.gray950.copy(alpha = 0.3f),
                            ODKColors.gray950.copy(alpha = 0.7f),
                            ODKColors.gray950
                        )
                    )
                )
                .matchParentSize()
        )
        // The left-edge horizontal fade is drawn only when both the top and bottom fades are off.
        // The vertical gradient above is always drawn.
        if(isTopFadeRequired || isBottomFadeRequired) {
        } else {
            Box(
                modifier = Modifier
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                ODKColors.gray950,
                                ODKColors.gray950.copy(alpha = 0.33f),
                                ODKColors.gray950.copy(alpha = 0.66f),
                                ODKColors.gray950.copy(alpha = 0f),
                                ODKColors.gray950.copy(alpha = 0f)
                            )
                        )
                    )
                    .matchParentSize()
            )
        }
    }
}

@Composable
fun PPVButton(
    modifier: Modifier = Modifier,
    price: String? = null,
    onClick: () -> Unit = {}
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(6.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ODKColors.gray100,
            contentColor = ODKColors.gray950,
        )
    ) {
        // A null or empty price shows a spinning loading icon instead of the price.
        if(price.isNullOrEmpty()) {
            val infiniteTransition = rememberInfiniteTransition()
            // With linear easing the icon turns at a constant speed, one full turn every 500 ms,
            // and repeats.
            val angle: Float by infiniteTransition.animateFloat(
                initialValue = 0F,
                targetValue = 360F,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 500, easing = LinearEasing)
                )
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_loading_indicator),
                contentDescription = "loading",
                modifier = Modifier.rotate(angle)
            )
        } else {
            Text(
                text = stringResource(R.string.common_mobile_rent_for_v, price),
                color = ODKColors.gray950,
                style = Title4TextStyle.bold
            )
        }
    }
}

@Composable
fun generateDurationString(durationMillis: Int): AnnotatedString {
    val durationStr: AnnotatedString
    val hour = TimeUnit.MILLISECONDS.toHours(durationMillis.toLong())
    // These are whole minutes left over after whole hours, with seconds dropped. For example,
    // 5,400,000 ms gives hour 1 and min 30, shown as "1h 30m".
    val min = (durationMillis.toLong() / 1000 / 60) % 60
    var hourStr = ""
    if (hour > 0) {
        hourStr = "${hour}h"
    }
    var minStr = ""
    if(min > 0) {
        minStr = "${min}m"
    }

    // A space is added only when both parts exist. Exactly 3,600,000 ms gives "1h", and anything
    // under 60,000 ms gives an empty string.
    durationStr = buildAnnotatedString {
        if(hourStr.isNotEmpty()) {
            append(hourStr)
        }
        if(hourStr.isNotEmpty() && minStr.isNotEmpty()) {
            append(" ")
        }
        if(minStr.isNotEmpty()) {
            append(minStr)
        }
    }
    return durationStr
}

@Composable
fun PPVDescription(
    modifier: Modifier = Modifier,
    programTitle: String? = null,
    onLinkClick: (String) -> Unit = {},
)
{
    val TERMS_OF_USE_TAG = "ANNOTATION_TAG"
    // This number is formatted into the hours text, which is then searched for inside the
    // description.
    val hours = 48
    val hoursTimeStr = stringResource(R.string.common_mobile_hours_v,hours)

    val descriptionStr = stringResource(
        R.string.program_mobile_rent_agreement,
        programTitle ?: "" ,
        hoursTimeStr
    )
    // The first match of the hours text in the formatted agreement gets the bold style, over the
    // range [startIndex, startIndex + length). So the agreement text needs to contain the text
    // exactly as formatted.
    val startIndex = descriptionStr.indexOf(hoursTimeStr)
    val endIndex = startIndex + hoursTimeStr.length
    val spannedDescription = buildAnnotatedString {
        append(descriptionStr)
        addStyle(ODKTextStyleBody3.bold.toSpanStyle().copy(color = ODKColors.gray100), startIndex, endIndex)
        append(" ")
        // The annotation covers only the link text between push and pop. The space before it can't
        // be tapped.
        pushStringAnnotation(tag = TERMS_OF_USE_TAG, annotation = stringResource(R.string.terms_of_use_url))
        withStyle(SpanStyle(color = ODKColors.gray100, textDecoration = TextDecoration.Underline)) {
            append(stringResource(R.string.footer_mobile_terms_of_use))
        }
        pop()
    }

    ClickableText(
        text = spannedDescription,
        modifier = modifier,
        style = ODKTextStyleBody3.regular.copy(color = ODKColors.secondaryText),
        onClick = { offset ->
            spannedDescription.getStringAnnotations(TERMS_OF_USE_TAG, offset, offset)
                .firstOrNull()?.let {
                    onLinkClick.invoke(it.item)
                }
        }
    )
}
