/*
 * Two centred, tappable text labels. The URLs come from string resources during composition and
 * each click lambda captures one, so the caller receives only the URL string and decides how to
 * open it.
 */
package com.velvetia.android.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody3

// The terms-of-use and privacy-policy links under the sign-up form, written from its caller
// (PasswordCreateScreen), which the tree does not define; each link hands its URL to the caller.
@Composable
fun SignUpTermsText(onExternalLinkClicked: (String) -> Unit) {
    // Read here because stringResource is composable and the click lambdas cannot call it.
    val termsUrl = stringResource(R.string.terms_of_use_url)
    val privacyUrl = stringResource(R.string.privacy_policy_url)
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        // clickable comes before padding, so the 8dp padding is part of the tap area.
        Text(stringResource(R.string.footer_mobile_terms_of_use), color = ODKColors.gray400, style = ODKTextStyleBody3.bold,
            modifier = Modifier.clickable { onExternalLinkClicked(termsUrl) }.padding(8.dp))
        Text(stringResource(R.string.footer_mobile_privacy_policy), color = ODKColors.gray400, style = ODKTextStyleBody3.bold,
            modifier = Modifier.clickable { onExternalLinkClicked(privacyUrl) }.padding(8.dp))
    }
}
