/*
 * Builds the help center screen: an optional centered title, a 16dp gap, then a scrollable list of
 * four tappable rows. HelpCenterScreen sets the background and header, then passes its three
 * callbacks unchanged to HelpCenterLinks, which builds each row as an AccountItem. The rows only
 * report taps through those callbacks. The two external-link rows pass a string resource id for a
 * URL rather than a resolved address, so the caller has to look up and open the link.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.velvetia.android.component.AccountItem
import com.velvetia.android.model.AccountItemModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.Title3TextStyle

/**
 * Two rows (notices and FAQ) call onExternalLinkClicked with the id of their URL string. The other
 * two call their own no-argument callback and show an arrow icon instead of the external-link
 * icon. All callbacks default to no-ops, so a row whose callback is omitted does nothing when
 * tapped.
 */
@Composable
private fun HelpCenterLinks(
    onExternalLinkClicked: (Int) -> Unit = { _ -> },
    onContactUsClicked: () -> Unit = {},
    onLegalClicked: () -> Unit = {}
) {
    // The scroll state is remembered so recomposition does not reset the scroll position.
    val scroll = rememberScrollState()
    
    // Horizontal padding is applied before verticalScroll, so each row spans the full width minus
    // 20dp on each side.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp)
            .verticalScroll(scroll),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Mobile Notices
        AccountItem(
            modifier = Modifier.fillMaxWidth(),
            accountItemModel = AccountItemModel(
                null,
                label = stringResource(id = R.string.common_mobile_notices),
                tailIconResource = R.drawable.ic_external_link,
                onItemClicked = { onExternalLinkClicked(R.string.notices_url) },
                labelColor = ODKColors.gray100
            )
        )

        // Contact Us
        AccountItem(
            modifier = Modifier.fillMaxWidth(),
            accountItemModel = AccountItemModel(
                null,
                label = stringResource(id = R.string.common_mobile_contact_us),
                tailIconResource = R.drawable.ic_right_mini_arrow,
                onItemClicked = onContactUsClicked,
                labelColor = ODKColors.gray100
            )
        )

        // FAQ
        AccountItem(
            modifier = Modifier.fillMaxWidth(),
            accountItemModel = AccountItemModel(
                null,
                label = stringResource(id = R.string.common_mobile_faq),
                tailIconResource = R.drawable.ic_external_link,
                onItemClicked = { onExternalLinkClicked(R.string.help_center_url) },
                labelColor = ODKColors.gray100
            )
        )

        // Legal
        AccountItem(
            modifier = Modifier.fillMaxWidth(),
            accountItemModel = AccountItemModel(
                null,
                label = stringResource(id = R.string.common_mobile_legal),
                tailIconResource = R.drawable.ic_right_mini_arrow,
                onItemClicked = onLegalClicked,
                labelColor = ODKColors.gray100
            )
        )
    }
}

/**
 * hideTitle defaults to true, so the header only appears when a caller passes false explicitly.
 */
@Composable
fun HelpCenterScreen(
    hideTitle: Boolean = true,
    onExternalLinkClicked: (Int) -> Unit = { _ -> },
    onContactUsClicked: () -> Unit = {},
    onLegalClicked: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = ODKColors.gray950),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With the title shown, the list starts 52dp + 16dp = 68dp from the top. With it hidden,
        // the list starts 16dp from the top.
        if (!hideTitle) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.common_mobile_help_center),
                    modifier = Modifier.fillMaxWidth(),
                    color = ODKColors.gray100,
                    textAlign = TextAlign.Center,
                    style = Title3TextStyle.bold
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        
        // The arguments are positional, and the two () -> Unit callbacks share a type. Swapping
        // onContactUsClicked and onLegalClicked here would still compile but would wire each row
        // to the wrong action.
        HelpCenterLinks(onExternalLinkClicked, onContactUsClicked, onLegalClicked)
    }
}
