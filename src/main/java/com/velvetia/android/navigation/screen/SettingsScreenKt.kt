/*
 * Builds the settings screen in Jetpack Compose. The public SettingsScreen collects state from
 * ProfileManager and SettingsViewModel and runs its side effects: screen-view logging, a profile
 * refresh, and callbacks for unauthorized and signed-out states. It then passes plain values and
 * callbacks to the private SettingsScreen overload, which lays out the rows. The private
 * PushNotification, EmailNotifications, AppVersion and SignOutButton composables draw the
 * individual rows. The receiveMail MutableState is shared: the profile-sync step writes it on
 * recomposition and the email Switch writes it on toggle. The sign-out confirmation and error
 * dialogs are drawn on top of the layout when their state calls for them.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.melleto.networkservice.ErrorCode
import com.melleto.networkservice.model.UserProfile
import com.melleto.networkservice.model.isGuest
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.AccountItem
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.model.AccountItemModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.SettingsViewModel

/**
 * Stateful entry point that gets its SettingsViewModel from hiltViewModel unless a caller passes
 * one. restartApp and signedOut have no defaults, so every caller must supply them. Because
 * hideTitle defaults to true, the title row appears only when a caller passes false.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
fun SettingsScreen(
    hideTitle: Boolean = true,
    onLanguageClick: () -> Unit = {},
    onPushNotificationClick: () -> Unit = {},
    onUpdateClick: () -> Unit = {},
    onDeleteAccountClick: () -> Unit = {},
    onNavigationRequested: () -> Unit = {},
    restartApp: () -> Unit,
    signedOut: () -> Unit,
    model: SettingsViewModel = hiltViewModel()
) {
    // userProfile drives what is displayed, the email switch and the guest checks, while profile
    // only supplies the language that is sent back with each receive-mail update.
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    val profile = ProfileManager.profileFlow.collectAsState().value
    // Error state from the ViewModel; the error dialog below appears only while
    // hasDisplayableContent() returns true.
    val dialog = model.error.collectAsState().value
    val version = model.appVersion
    // This stays as "" until the flow emits, and isUpdateRequired is recomputed from it on each
    // recomposition.
    val latestVersion = model.storedValueFlow.collectAsState("").value
    val isUpdateAvailable = model.isUpdateRequired(latestVersion)
    // rememberSaveable keeps the switch value across configuration changes. It starts from
    // userInfo.isReceiveMail and falls back to false when either userInfo or the flag is null.
    val receiveMail = rememberSaveable {
        mutableStateOf(userProfile.userInfo?.isReceiveMail ?: false)
    }
    // Starts as false until the unauthorized flow emits; a true value reaches
    // onNavigationRequested through the effect keyed on it below.
    val navigationRequested = model.unauthorized.collectAsState(false).value
    // Saveable, so an open sign-out confirmation stays open after rotation.
    var isSignOutDialogVisible by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    // Starts as false; the effect keyed on it calls signedOut only after the ViewModel reports a
    // completed sign-out.
    val isSignedOut = model.signOutFlow.collectAsState(false).value

    // With the constant Unit key this runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("SETTINGS")
    }

    // Keyed on userProfile, so this reruns on each new profile emission. It fetches only when
    // the stored profile is stale, and tags errors with the settings and user-profile
    // location.
    LaunchedEffect(userProfile) {
        // When the profile is not stale, neither the request nor the error logging runs. That
        // means a new userProfile emission does not loop back into another fetch unless the stale
        // flag is still set.
        if (UserPreferences.isUserProfileStale) {
            model.requestUserProfile(context)
            model.logUserProfileError(ErrorCode.Location.SETTINGS, ErrorCode.Type.USER_PROFILE)
        }
    }

    // Keep the switch in sync with the value from the latest profile
    if (userProfile.userInfo?.isReceiveMail != null) {
        // This runs during composition, so the profile value replaces any local toggle whenever
        // recomposition happens. For example, if the user switches on but the profile still says
        // false, the switch returns to false. When the flag is null, the last local value is kept.
        receiveMail.value = userProfile.userInfo?.isReceiveMail == true
    }

    // Notification permission is read directly on each recomposition, so the label reflects system
    // settings only after something makes the screen recompose. The label is only "On" or "Off",
    // not a localized string.
    val pushNotificationStatus = if (NotificationManagerCompat.from(LocalContext.current).areNotificationsEnabled()) {
        "On"
    } else {
        "Off"
    }

    // Keyed on the flag's value, so onNavigationRequested fires once for each change to true, not
    // on every recomposition while it stays true.
    LaunchedEffect(navigationRequested) {
        if (navigationRequested) {
            onNavigationRequested()
        }
    }

    // Same pattern as above: signedOut runs once each time signOutFlow changes to true.
    LaunchedEffect(isSignedOut) {
        if (isSignedOut) {
            signedOut()
        }
    }

    // Arguments are positional and several share the type () -> Unit, so they must follow the
    // private overload's parameter order exactly. Reordering that signature would silently swap
    // callbacks. The receive-mail lambda sends the current profile.language with the new email
    // flag.
    SettingsScreen(
        hideTitle,
        onLanguageClick,
        onPushNotificationClick,
        { isChecked ->
            model.updateUserInfo(context, language = profile.language, receiveEmail = isChecked)
        },
        receiveMail,
        onUpdateClick,
        onDeleteAccountClick,
        { isSignOutDialogVisible = true },
        userProfile,
        version,
        latestVersion,
        isUpdateAvailable,
        pushNotificationStatus
    )

    // Confirming only asks the ViewModel to sign out and hides the dialog. Leaving the screen
    // happens later, when signOutFlow emits true and triggers signedOut.
    if (isSignOutDialogVisible) {
        AlertPopupDialog(
            title = stringResource(id = R.string.common_mobile_sign_out),
            message = stringResource(id = R.string.account_mobile_sign_out_confirm),
            confirmText = stringResource(id = R.string.common_mobile_sign_out),
            onConfirmClick = {
                model.requestSignOut(context)
                isSignOutDialogVisible = false
            },
            dismissText = stringResource(id = R.string.common_mobile_cancel),
            onDismissClick = { isSignOutDialogVisible = false }
        )
    }

    // Confirm and dismiss both restart the app when restartRequired is set, so closing the dialog
    // any way still applies the change. The restart is requested before clearError clears the
    // state.
    if (dialog.hasDisplayableContent()) {
        ErrorPopupDialog(
            dialog,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = {
                if (dialog.needToRestartApp) {
                    restartApp()
                }
                model.clearError()
            },
            onDismissClick = {
                if (dialog.needToRestartApp) {
                    restartApp()
                }
                model.clearError()
            }
        )
    }
}

/**
 * Stateless layout. A Box stacks a scrolling column of rows under a bottom-aligned sign-out area,
 * so the sign-out text stays in place while the column scrolls.
 */
@Composable
private fun SettingsScreen(
    hideTitle: Boolean = true,
    onLanguageClick: () -> Unit = {},
    onPushNotificationClick: () -> Unit = {},
    onReceiveMailChange: (Boolean) -> Unit = {},
    receiveMail: MutableState<Boolean> = mutableStateOf(false),
    onUpdateClick: () -> Unit = {},
    onDeleteAccountClick: () -> Unit = {},
    onSignOutClick: () -> Unit = {},
    userProfile: UserProfile,
    version: String,
    latestVersion: String,
    isUpdateAvailable: Boolean,
    pushNotificationStatus: String = "On"
) {
    Box {
        // Background comes before padding, so the gray fill covers the full area. Padding comes
        // before verticalScroll, so the scrolling viewport itself is inset by 20dp at the start
        // and 25dp at the end.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = ODKColors.gray950)
                .padding(start = 20.dp, end = 25.dp)
                .verticalScroll(rememberScrollState())
        ) {
            if (!hideTitle) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(id = R.string.common_mobile_settings),
                        style = Title3TextStyle.bold,
                        color = ODKColors.gray100,
                        textAlign = TextAlign.Center
                    )
                }
            }

            Spacer(modifier = Modifier.size(16.dp))
            // The language row only forwards taps to onLanguageClick; it shows no current value.
            AccountItem(
                Modifier.fillMaxWidth(),
                AccountItemModel(
                    null,
                    stringResource(id = R.string.account_mobile_language),
                    tailIconResource = R.drawable.ic_right_mini_arrow,
                    onItemClicked = { onLanguageClick() }
                )
            )
            // The status text comes from the stateful caller, and the default "On" applies only
            // when a caller leaves it out.
            PushNotification(
                onClick = onPushNotificationClick,
                status = pushNotificationStatus
            )

            // The email block appears only when the profile has a non-null, non-empty email.
            // Guests still see it, but isActive = false disables their switch.
            if (!userProfile.email.isNullOrEmpty()) {
                EmailNotifications(
                    userProfile = userProfile,
                    receiveMail = receiveMail,
                    onReceiveMailChange = onReceiveMailChange,
                    isActive = !userProfile.isGuest()
                )
            }

            // isLatest is given isUpdateAvailable. When it is true, the row shows the latest
            // version text and an update button; when it is false, it shows the up-to-date text.
            AppVersion(
                version = version,
                isLatest = isUpdateAvailable,
                latestVersion = latestVersion,
                onUpdate = onUpdateClick
            )
            // The same guest check also hides the sign-out area at the bottom, so guests get
            // neither account deletion nor sign-out.
            if (!userProfile.isGuest()) {
                AccountItem(
                    Modifier.fillMaxWidth(),
                    AccountItemModel(
                        null,
                        stringResource(id = R.string.account_mobile_delete_account),
                        tailIconResource = R.drawable.ic_right_mini_arrow,
                        onItemClicked = { onDeleteAccountClick() },
                        labelColor = ODKColors.gray100
                    )
                )
                Spacer(modifier = Modifier.size(12.dp))
                Text(
                    text = stringResource(id = R.string.account_mobile_manage_account_on_web),
                    style = ODKTextStyleBody3.regular,
                    color = ODKColors.gray400
                )
            }
        }

        if (!userProfile.isGuest()) {
            // Because this Box fills the whole parent and aligns to BottomCenter, the sign-out
            // text sits 22dp above the bottom edge whatever the column's scroll position.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 22.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                SignOutButton(onClick = onSignOutClick)
            }
        }
    }
}

/**
 * Two-part row: a text column takes 80% of the width and a switch box takes 20%, linked to each
 * other through ConstraintLayout.
 */
@Composable
private fun EmailNotifications(
    userProfile: UserProfile,
    receiveMail: MutableState<Boolean>,
    onReceiveMailChange: (Boolean) -> Unit,
    isActive: Boolean
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
    ) {
        val (textColumn, switchBox) = createRefs()

        Column(
            modifier = Modifier
                .constrainAs(textColumn) {
                    start.linkTo(parent.start)
                    // The text column's end is linked to the switch box's start and the box's
                    // start to the column's end. Together the two links form a horizontal chain
                    // between the parent edges.
                    end.linkTo(switchBox.start)
                }
                .fillMaxWidth(0.8f)
        ) {
            Text(
                text = stringResource(id = R.string.account_mobile_email_notifications),
                style = ODKTextStyleBody1.regular,
                color = ODKColors.gray100
            )

            // A null email renders as an empty string, and long addresses are cut to one line with
            // an ellipsis.
            Text(
                text = userProfile.email ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ODKTextStyleBody3.regular,
                color = ODKColors.gray400
            )
        }

        Box(
            modifier = Modifier
                .constrainAs(switchBox) {
                    start.linkTo(textColumn.end)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .fillMaxWidth(0.2f),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The shared state is set before the callback, so the thumb moves at once instead of
            // waiting for a profile emission. The profile-sync step in the stateful SettingsScreen
            // may later overwrite it.
            Switch(
                checked = receiveMail.value,
                onCheckedChange = { isChecked ->
                    receiveMail.value = isChecked
                    onReceiveMailChange(isChecked)
                },
                enabled = isActive,
                colors = SwitchDefaults.colors(
                    checkedTrackColor = ODKColors.green500,
                    uncheckedThumbColor = ODKColors.gray100,
                    uncheckedTrackColor = ODKColors.gray400,
                    disabledUncheckedThumbColor = ODKColors.gray600,
                    disabledUncheckedTrackColor = ODKColors.gray800,
                    disabledUncheckedBorderColor = ODKColors.gray800
                )
            )
        }
    }
}

/**
 * The whole 68dp row is clickable and calls onClick. The left side shows the two labels, and the
 * right side shows the status with an external-link icon.
 */
@Composable
private fun PushNotification(onClick: () -> Unit, status: String) {
    Row(
        modifier = Modifier
            .height(68.dp)
            .fillMaxWidth()
            .clickable {
                onClick()
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            Text(
                text = stringResource(id = R.string.account_mobile_push_notification),
                style = ODKTextStyleBody1.regular,
                color = ODKColors.gray100
            )

            Text(
                text = stringResource(id = R.string.account_mobile_manage_notification),
                style = ODKTextStyleBody3.regular,
                color = ODKColors.gray400
            )
        }

        Row {
            Text(
                text = status,
                style = ODKTextStyleBody1.regular,
                color = ODKColors.gray400
            )

            Spacer(modifier = Modifier.size(12.dp))

            Image(
                painterResource(id = R.drawable.ic_external_link),
                contentDescription = "",
                colorFilter = ColorFilter.tint(ODKColors.gray400)
            )
        }
    }
}

@Composable
private fun AppVersion(
    version: String,
    isLatest: Boolean,
    latestVersion: String,
    onUpdate: () -> Unit
) {
    // The suffix is added whenever ProfileManager.signedIn is true. For example, a version of
    // "2.3.1" then renders as "2.3.1 (Beta)" inside the app-version string.
    val betaSuffix = if (ProfileManager.signedIn) " (Beta)" else ""
    Row(
        modifier = Modifier
            .height(68.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column {
            Text(
                text = stringResource(R.string.account_mobile_app_version, version + betaSuffix),
                style = ODKTextStyleBody1.regular,
                color = ODKColors.gray100
            )

            Text(
                text = if (isLatest) {
                    stringResource(R.string.account_mobile_latest_version, latestVersion)
                } else {
                    stringResource(R.string.account_mobile_up_to_date)
                },
                style = ODKTextStyleBody3.regular,
                color = ODKColors.gray400
            )
        }

        if (isLatest) {
            // The button's own onClick is empty; onUpdate is wired to the clickable modifier on
            // the label Text inside it. contentPadding of 1dp lets that label fill nearly the
            // whole 83dp by 36dp button.
            OutlinedButton(
                onClick = {},
                modifier = Modifier
                    .height(36.dp)
                    .width(83.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = ODKColors.gray100
                ),
                colors = ButtonDefaults.outlinedButtonColors(backgroundColor = Color.Transparent),
                contentPadding = PaddingValues(1.dp),
                content = {
                    Text(
                        modifier = Modifier.clickable {
                            onUpdate()
                        },
                        text = stringResource(R.string.account_mobile_update),
                        style = ODKTextStyleBody2.bold,
                        color = ODKColors.gray100
                    )
                }
            )
        }
    }
}

/**
 * Centered, underlined sign-out label. clickable is applied before padding, so the 10dp padding is
 * included in the tappable area around the text.
 */
@Composable
private fun SignOutButton(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.common_mobile_sign_out),
            style = ODKTextStyleBody1.regular,
            color = ODKColors.gray100,
            modifier = Modifier
                .clickable {
                    onClick()
                }
                .padding(all = 10.dp),
            textDecoration = TextDecoration.Underline
        )
    }
}
