/*
 * Builds the account menu as a scrolling column of AccountItem rows whose clicks call the
 * callbacks passed in. Whether the user is a guest comes from ProfileManager's profile flow. For
 * members, the screen asks AccountViewModel for renewal info and shows the date once the model's
 * state holds it, so the request and the display are linked only through that state.
 */
package com.velvetia.android.navigation.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.model.isGuest
import com.velvetia.android.R
import com.velvetia.android.component.AccountItem
import com.velvetia.android.model.AccountItemModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.AccountViewModel

/**
 * The account hub (Account route), missing from the tree and written from its caller, the
 * decompiled NavigationHostContent.kt (its lambdas, in their order), and AccountViewModel (the
 * subscription's renewal date). Guests get sign-up; members get profiles, subscription and email.
 */
@Composable
fun AccountScreen(
    showDrawer: Boolean,
    drawerContent: String,
    onSignedIn: (Activity, String, String, String) -> Unit,
    openSignUp: () -> Unit,
    openFavorites: () -> Unit,
    openSettings: () -> Unit,
    openHelpCenter: () -> Unit,
    openRewards: () -> Unit,
    openUrlResource: (Int) -> Unit,
    showPrivacyPreferenceCenter: () -> Unit,
    openPlayStore: () -> Unit,
    startActivity: (Intent) -> Unit,
    onSignedOut: () -> Unit,
    openProgram: (String) -> Unit,
    openProfiles: () -> Unit,
    openProfileEdit: (Profile) -> Unit,
    navigateUp: () -> Unit,
    openRegionBlock: () -> Unit,
    openMain: () -> Unit,
    showBottomSheet: (@Composable () -> Unit) -> Unit,
    collapseBottomSheet: () -> Unit,
    openWhoIsWatching: () -> Unit,
    openEmailAdd: () -> Unit,
    onBack: () -> Unit,
    openSubscriptions: () -> Unit,
    openLinkResource: (Int) -> Unit,
    openDialler: (String) -> Unit,
    openUrl: (String) -> Unit,
    openUri: (String) -> Unit,
    model: AccountViewModel = hiltViewModel()
) {
    val context: Context = LocalContext.current
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    val renewal = model.subscriptionsRenewal.collectAsState().value
    val guest = userProfile.isGuest()

    // Keyed on guest, so the request runs on first composition for a member and again whenever the
    // user changes from guest to member; guests never trigger it.
    LaunchedEffect(guest) {
        if (!guest) model.requestSubscriptionsRenewalInfo(context)
    }

    // Local row builder: every row fills the width and ends with the small arrow unless another
    // icon is given.
    @Composable
    fun item(label: String, onClick: () -> Unit, tail: Int = R.drawable.ic_right_mini_arrow) = AccountItem(
        modifier = Modifier.fillMaxWidth(),
        accountItemModel = AccountItemModel(label = label, tailIconResource = tail, onItemClicked = onClick)
    )

    // The column scrolls, so rows below the screen's height stay reachable.
    Column(
        Modifier.fillMaxSize().background(ODKColors.gray950).verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
    ) {
        if (guest) {
            item(stringResource(R.string.common_mobile_sign_up), openSignUp)
        } else {
            item(stringResource(R.string.account_mobile_edit_profile), openProfiles)
            item(stringResource(R.string.account_mobile_subscription_title), openSubscriptions)
            // The renewal date appears under the subscription row only once the model holds a
            // non-null value.
            renewal?.let { Text(it.renewalDate, color = ODKColors.gray400, style = ODKTextStyleBody2.regular) }
            item(stringResource(R.string.sign_mobile_add_email), openEmailAdd)
        }
        // Rows from here on are shown to guests and members alike.
        item(stringResource(R.string.common_mobile_favorites), openFavorites)
        item(stringResource(R.string.common_mobile_rewards), openRewards)
        item(stringResource(R.string.common_mobile_settings), openSettings)
        item(stringResource(R.string.common_mobile_help_center), openHelpCenter)
        // The privacy row ends with the external-link icon instead of the arrow.
        item(stringResource(R.string.footer_mobile_do_not_sell_my_personal_info), showPrivacyPreferenceCenter, R.drawable.ic_external_link)
    }
}
