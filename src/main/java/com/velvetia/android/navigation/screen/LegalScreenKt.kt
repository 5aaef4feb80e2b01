/*
 * Renders the legal menu: an optional top bar with a back button and title, then four rows for
 * privacy policy, terms of use, do-not-sell and about us. The screen keeps no state of its own and
 * reports taps through its callbacks. Three rows pass a string resource id to onLinkClick, leaving
 * the caller to resolve and open it, while the do-not-sell row calls onDoNotSellClick instead. The
 * isRoot flag controls both whether the top bar is drawn and whether the system back action is
 * intercepted. A screen view is logged once each time the screen enters composition.
 */
package com.velvetia.android.navigation.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.component.AccountItem
import com.velvetia.android.model.AccountItemModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.analytics.AnalyticsTracker

/**
 * All parameters have defaults, so a bare LegalScreen() shows the root form with no bar, and taps
 * do nothing.
 */
@Composable
fun LegalScreen(
    isRoot: Boolean = true,
    onBackClick: () -> Unit = {},
    onLinkClick: (Int) -> Unit = {},
    onDoNotSellClick: () -> Unit = {}
) {
    // Enabled only when the screen is not root, so back routes to onBackClick. At root, back falls
    // through to whatever handler sits below this one.
    BackHandler(!isRoot) { onBackClick() }

    // Keying on Unit runs the log once per entry into composition, so recompositions do not log
    // duplicate views.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("LEGAL")
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ODKColors.gray950),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The bar is drawn only for the non-root form, matching the BackHandler condition above,
        // so a visible back button always comes with an intercepted back action.
        if (!isRoot) {
            // A Box stacks the back button and title in the same 52dp strip instead of placing
            // them side by side.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
            ) {
                // The 48dp tap target runs the same onBackClick as the system back action. A null
                // indication means no ripple is shown.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onBackClick() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_appbar_back),
                        contentDescription = "Back Button"
                    )
                }
                // The title row spans the whole bar width, so the text centers on the screen, not
                // in the space right of the button. It has no click handler, so taps still reach
                // the button beneath.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.common_mobile_legal),
                        style = Title3TextStyle.bold,
                        color = ODKColors.gray100,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // The 16dp gap applies in both forms: below the bar, or at the top when there is no bar.
        Spacer(modifier = Modifier.size(16.dp))

        // Horizontal 20dp padding insets every row equally.
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(start = 20.dp, end = 20.dp)) {
            // The lambda captures R.string.privacy_policy_url, so onLinkClick receives that
            // resource id, not a resolved string.
            AccountItem(
                modifier = Modifier.fillMaxWidth(),
                accountItemModel = AccountItemModel(
                    null,
                    label = stringResource(id = R.string.footer_mobile_privacy_policy),
                    tailIconResource = R.drawable.ic_external_link,
                    isExternalLink = true,
                    onItemClicked = {
                        onLinkClick(R.string.privacy_policy_url)
                    },
                )
            )
            // Passes R.string.terms_of_use_url to onLinkClick.
            AccountItem(
                modifier = Modifier.fillMaxWidth(),
                accountItemModel = AccountItemModel(
                    null,
                    label = stringResource(id = R.string.footer_mobile_terms_of_use),
                    tailIconResource = R.drawable.ic_external_link,
                    isExternalLink = true,
                    onItemClicked = {
                        onLinkClick(R.string.terms_of_use_url)
                    },
                )
            )
            // Shows the same external-link icon as the other rows, but calls onDoNotSellClick
            // rather than onLinkClick. The caller can handle this row differently.
            AccountItem(
                modifier = Modifier.fillMaxWidth(),
                accountItemModel = AccountItemModel(
                    null,
                    label = stringResource(id = R.string.footer_mobile_do_not_sell_my_personal_info),
                    tailIconResource = R.drawable.ic_external_link,
                    isExternalLink = true,
                    onItemClicked = {
                        onDoNotSellClick()
                    },
                )
            )
            // Passes R.string.about_us_url to onLinkClick.
            AccountItem(
                modifier = Modifier.fillMaxWidth(),
                accountItemModel = AccountItemModel(
                    null,
                    label = stringResource(id = R.string.common_mobile_about_us),
                    tailIconResource = R.drawable.ic_external_link,
                    isExternalLink = true,
                    onItemClicked = {
                        onLinkClick(R.string.about_us_url)
                    },
                )
            )
        }

    }
}
