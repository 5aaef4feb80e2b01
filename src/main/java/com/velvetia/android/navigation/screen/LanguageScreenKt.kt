/*
 * Renders a language settings screen with one selectable row per language and passes a choice on
 * to local preferences, the active locale and, when a profile exists, the profile update call. The
 * public LanguageScreen connects the view model, the current profile and the error dialog, then
 * hands layout to a private overload that owns the selected-language state. Both LanguageItem rows
 * share that one MutableState, so a tap on one row moves the check mark off the other. A tap
 * stores the preference and applies the locale before the view model hears of it.
 */
package com.velvetia.android.navigation.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.melleto.networkservice.model.Language
import com.melleto.networkservice.model.isEmpty
import com.melleto.networkservice.request.ProfileCreateRequest
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.util.LocaleUtil
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.util.analytics.AnalyticsTracker
import com.velvetia.android.viewmodel.LanguageViewModel

/**
 * One row showing a title, with a check mark only while selected.value equals this row's language
 * value.
 */
@Composable
fun LanguageItem(
    modifier: Modifier = Modifier,
    title: String,
    language: String,
    selected: MutableState<String>,
    onLanguageSelected: (String) -> Unit = {}
) {
    val context = LocalContext.current
    Row(
        modifier = modifier
            .height(56.dp)
            .clickable {
                // The guard makes a tap on the already-selected row a no-op. For example, tapping
                // the English row while selected holds Language.EN.value writes nothing, leaves
                // the locale as it is and fires no callback.
                if (selected.value != language) {
                    selected.value = language
                    // The preference is written before LocaleUtil.applyLocale runs, and both happen
                    // before the callback reaches the view model.
                    UserPreferences.userLanguage = language
                    LocaleUtil.applyLocale(context)
                    onLanguageSelected(language)
                }
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                color = ODKColors.gray100,
                style = ODKTextStyleBody2.regular
            )
        }
        // This reads the shared state, so when the other row writes selected.value, this row
        // recomposes and drops its check mark.
        if (selected.value == language) {
            Image(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = "Check"
            )
        }
    }
}

@Composable
fun LanguageScreen(
    hideTopBar: Boolean = true,
    onBack: () -> Unit = {},
    restartApp: () -> Unit,
    model: LanguageViewModel = hiltViewModel()
) {
    val viewModel = model
    val context = LocalContext.current
    // Each new value from error recomposes the screen, and the check near the end decides whether
    // a dialog appears.
    val alertDialog = viewModel.error.collectAsState().value
    // The profile value read here is captured by onLanguageChange, so an update sends the profile
    // as of the latest recomposition.
    val profile = ProfileManager.profileFlow.collectAsState().value

    LaunchedEffect(Unit) {
        AnalyticsTracker.logScreenView("LANGUAGE SETTINGS")
    }

    // setLanguage runs on every change. The profile update runs only when the profile is not
    // empty; it copies the name, avatar id, birthday and gender and puts in the new language.
    val onLanguageChange = { language: String ->
        viewModel.setLanguage(language)
        if (profile.isEmpty().not()) {
            viewModel.updateProfile(
                context, profile.id, ProfileCreateRequest(
                    name = profile.name,
                    language = language,
                    avatarId = profile.avatar?.id,
                    birthday = profile.birthday,
                    gender = profile.gender?.value
                )
            )
        }
    }

    // With these argument types only the private overload matches, because the public one expects
    // onBack second and requires restartApp. The lambda therefore lands in onLanguageSelected.
    LanguageScreen(hideTopBar, onLanguageChange, onBack)
    // The system back gesture is handled only while the top bar, and its back button, is shown.
    BackHandler(enabled = hideTopBar.not()) {
        onBack()
    }

    // Both buttons act the same way: restart the app first if needToRestartApp is set, then clear
    // the error so the dialog is gone on the next recomposition.
    if (alertDialog.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = alertDialog,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = {
                if (alertDialog.needToRestartApp) restartApp()
                viewModel.clearError()
            },
            onDismissClick = {
                if (alertDialog.needToRestartApp) restartApp()
                viewModel.clearError()
            })
    }
}

@Composable
private fun LanguageScreen(
    hideTopBar: Boolean = true,
    onLanguageSelected: (String) -> Unit = {},
    onBack: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ODKColors.gray950)
    ) {
        // rememberSaveable keeps the selection across recreation. It starts from the language
        // stored in UserPreferences, so the current language shows a check mark.
        val selected = rememberSaveable { mutableStateOf(UserPreferences.userLanguage) }

        // Inside one Box, the 48dp back button is layered over a full-width row that centres the
        // title. The title therefore stays centred on the screen whatever the button's width.
        if (hideTopBar.not()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onBack() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_appbar_back),
                        contentDescription = "Back Button"
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.account_mobile_language),
                        color = ODKColors.gray100,
                        textAlign = TextAlign.Center,
                        style = Title3TextStyle.bold
                    )
                }
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, end = 20.dp)
        ) {
            // Both rows receive the same selected state and the same callback, which is how a
            // single choice is kept across the list.
            LanguageItem(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(R.string.locale_mobile_ko),
                language = Language.KO.value, selected, onLanguageSelected
            )
            LanguageItem(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(R.string.locale_mobile_en),
                language = Language.EN.value, selected, onLanguageSelected
            )
        }
    }
}
