/*
 * Draws a call-to-action box with a diagonal green gradient whose label is built as one styled
 * string. Watch-only users see a single bold upgrade line. Other users see a bold upgrade line
 * followed by a medium-weight skip-ads line. A tap first runs the caller's callback, then logs an
 * analytics event carrying the plain label text, and a fixed spacer follows the box.
 */
package com.velvetia.android.component.program

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.melleto.networkservice.model.Language
import com.melleto.networkservice.model.UserProfile
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Poppins14TextStyle
import com.velvetia.android.ui.theme.Odk2Shapes
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.util.analytics.AnalyticsTracker
import java.util.Locale

@Composable
fun TryPremiumButton(
    modifier: Modifier = Modifier,
    isKorean: Boolean = true,
    userProfile: UserProfile,
    isWatchOnly: Boolean = false,
    onButtonClicked: () -> Unit
) {
    // Three colour stops for the background gradient; Brush.linearGradient with no offsets runs
    // them from the top-left to the bottom-right corner.
    val gradientColors = listOf(Color(0xFF06C972), Color(0xFF1C9D7C), Color(0xFF288782))

    val styledText = buildAnnotatedString {
        // Korean gets the ODK bold style. Non-Korean text gets Poppins bold only when the device
        // locale's language equals Language.EN.value; otherwise it falls back to ODK bold.
        val poppinsStyle = if (isKorean) ODKTextStyleBody2.bold.toSpanStyle()
        else if (Locale.getDefault().language == Language.EN.value) Poppins14TextStyle.bold.toSpanStyle()
        else ODKTextStyleBody2.bold.toSpanStyle()

        if (isWatchOnly) {
            withStyle(poppinsStyle) {
                append(stringResource(id = R.string.account_mobile_upgrade_to_watch))
            }
        } else {
            withStyle(poppinsStyle) {
                append(stringResource(id = R.string.common_mobile_upgrade_nofreetrial))
            }

            // Unlike the bold choice above, this ignores the locale: any non-Korean text gets
            // Poppins medium, even when the bold part fell back to ODK.
            val ngMedium = if (isKorean)
                ODKTextStyleBody2.medium.toSpanStyle()
            else
                Poppins14TextStyle.medium.toSpanStyle()
            withStyle(ngMedium) {
                // Two spaces separate the skip-ads text from the upgrade text, because both go
                // into the same single Text.
                append("  ")
                append(stringResource(id = R.string.common_mobile_skip_ads_nofreetrial))
            }
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
        modifier = modifier
            .background(brush = Brush.linearGradient(gradientColors), shape = Odk2Shapes.shapes.small)
            .clickable {
                onButtonClicked()
                // styledText.text is the label without its styles, so the event records exactly
                // the words shown.
                AnalyticsTracker.logLandingEvent("clickCTA", "cta", itemText = styledText.text)
            }
    ) {
        Text(
            text = styledText,
            color = ODKColors.white,
            modifier = Modifier.padding(top = 5.dp)
        )
    }
    // This spacer is emitted after the Column in the caller's layout, so it adds 5 dp outside the
    // gradient, not inside it.
    Spacer(modifier = Modifier.size(5.dp))
}
