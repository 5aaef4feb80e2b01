/*
 * Shows a centered column on a backgroundColor-filled screen: a check icon, a title and a message
 * from string resources, an action button and a closing note. The button and the system back press
 * both call onAction, so the caller handles leaving the screen in one place. A few local dp values
 * set the spacing and insets and are reused across the column.
 */
package com.velvetia.android.navigation.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.Odk2Shapes.shapes as appShapes
import com.velvetia.android.ui.theme.ODKColors.gray950 as backgroundColor
import com.velvetia.android.ui.theme.ODKColors.gray100 as bodyTextColor
import com.velvetia.android.ui.theme.ODKColors.green500 as buttonColor
import com.velvetia.android.ui.theme.ODKColors.white as titleTextColor

/**
 * fullScreen selects the column modifier between fillMaxSize and widthIn(max = 375.dp); an omitted
 * onAction makes back press and the button do nothing.
 */
@Composable
fun ForgotPasswordEmailSentScreen(
    fullScreen: Boolean = false,
    onAction: () -> Unit = ForgotPasswordNoOpAction.instance
) {
    // The back press runs the same action as the button.
    BackHandler(enabled = true) { onAction() }

    // The scroll state is remembered across recompositions, so the scroll position survives when
    // the texts are too tall for the screen.
    val scrollState = rememberScrollState()
    // fullScreen changes only the column modifier; the outer box always fills the screen.
    val contentModifier = if (fullScreen) Modifier.fillMaxSize() else Modifier.widthIn(max = 375.dp)
    // The same 20.dp is applied to the column and again to the button and the closing note. Those
    // two end up inset 40.dp from the column's outer edges.
    val padding = 20.dp
    // When fullScreen is false, the outer box centers the narrower column horizontally, and also
    // vertically when the content is shorter than the screen.
    Box(
        modifier = Modifier.fillMaxSize().background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        // Padding comes before the width limit, so widthIn caps only the inner content at 375.dp.
        // With 20.dp on each side, the column can be up to 415.dp wide.
        Column(
            modifier = Modifier.padding(horizontal = padding).verticalScroll(scrollState).then(contentModifier),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This fixed 40.dp gap sits above the icon.
            Spacer(modifier = Modifier.size(40.dp))
            // iconSize also sets the button height, so changing it changes both.
            val iconSize = 56.dp
            Image(painter = painterResource(R.drawable.ic_check), contentDescription = "Sent", modifier = Modifier.size(iconSize))
            // The 32.dp gap separates the icon from the title and the message from the button. No
            // spacer is placed between the title and the message, so they sit directly together.
            val sectionSpacing = 32.dp
            Spacer(modifier = Modifier.size(sectionSpacing))
            Text(
                text = stringResource(R.string.sign_mobile_email_sent_title),
                modifier = Modifier.fillMaxWidth(),
                color = titleTextColor,
                textAlign = TextAlign.Center,
                style = Title2TextStyle.bold
            )
            Text(
                text = stringResource(R.string.sign_mobile_email_sent_msg),
                modifier = Modifier.fillMaxWidth(),
                color = bodyTextColor,
                textAlign = TextAlign.Center,
                style = ODKTextStyleBody2.regular
            )
            Spacer(modifier = Modifier.size(sectionSpacing))
            // The padding comes after fillMaxWidth, so the drawn button is narrower than the texts
            // above it. With 375.dp of content it is 335.dp wide and 56.dp tall.
            Button(
                onClick = { onAction() },
                modifier = Modifier.fillMaxWidth().height(iconSize).padding(horizontal = padding),
                shape = appShapes.medium,
                colors = ButtonDefaults.buttonColors(backgroundColor = buttonColor, contentColor = Color.White),
                content = ForgotPasswordEmailSentComposables.emailSentButton
            )
            // The 24.dp gap before the final note is smaller than the 32.dp section gaps.
            Spacer(modifier = Modifier.size(24.dp))
            // The horizontal padding matches the button's, so this note lines up with the button's
            // edges rather than with the title and message.
            Text(
                text = stringResource(R.string.sign_mobile_check_spam),
                modifier = Modifier.fillMaxWidth().padding(horizontal = padding),
                color = bodyTextColor,
                textAlign = TextAlign.Center,
                style = ODKTextStyleBody3.regular
            )
        }
    }
}
