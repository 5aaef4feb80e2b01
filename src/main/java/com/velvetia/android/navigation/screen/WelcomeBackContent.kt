/*
 * Lays out the welcome-back body: a dark, full-size Box that holds a scrollable column at top
 * centre, with a title, a message and a Facebook button. isCompact decides whether the column
 * fills the whole area or is capped in width. isLoading and the click handler are passed to the
 * button unchanged, and the click defaults to doing nothing.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.component.FacebookSignInButton
import com.velvetia.android.ui.theme.ODKColors.gray100
import com.velvetia.android.ui.theme.ODKColors.gray950
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.Title2TextStyle

@Composable
fun WelcomeBackContent(
    isCompact: Boolean,
    isLoading: Boolean,
    onFacebookClick: () -> Unit = {},
) {
    // Compact screens use the full area, larger ones cap the content width
    val modifier = if (isCompact) {
        Modifier.fillMaxSize()
    } else {
        // widthIn only sets a maximum, so on narrow windows the column still shrinks to fit.
        Modifier.widthIn(max = 358.dp)
    }
    // The scroll position is remembered across recompositions, so it is kept when isLoading flips.
    val scrollState = rememberScrollState()

    // The outer Box paints the same gray950 as the parent screen, so the space beside a
    // width-capped column matches. TopCenter centres that column horizontally.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(gray950),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Modifier order matters here. The 20dp padding is outermost and the width cap is applied
        // inside it. On a large screen the column can therefore span 358 + 2 × 20 = 398dp. The
        // padded area also scrolls as one unit.
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .verticalScroll(scrollState)
                .then(modifier),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(32.dp))

            Text(
                text = stringResource(R.string.sign_mobile_welcome_back_title),
                modifier = Modifier.fillMaxWidth(),
                color = gray100,
                textAlign = TextAlign.Center,
                style = Title2TextStyle.bold,
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = stringResource(R.string.sign_mobile_welcome_back_msg_facebook),
                modifier = Modifier.fillMaxWidth(),
                color = gray100,
                textAlign = TextAlign.Center,
                maxLines = 3,
                style = ODKTextStyleBody1.regular,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The button receives the loading flag, and how it shows that flag is up to its own
            // code.
            FacebookSignInButton(
                label = stringResource(R.string.common_mobile_continue_facebook),
                isLoading = isLoading,
                onFBLoginClicked = onFacebookClick,
            )
        }
    }
}
