/*
 * Shows a form that creates or edits one profile. It covers nickname, preferred language, avatar
 * and deletion, and birthday and gender for primary profiles. Edited values live in saveable local
 * state seeded once from the passed Profile. The button builds a ProfileCreateRequest and calls
 * createProfile or updateProfile on ProfileEditViewModel. Effects watch the model's result flows,
 * copy results back, call onBack and then resetState. fromTopLayer switches between a full-screen
 * layout that opens choices in host bottom sheets and a dialog layout with a header, a close icon
 * and in-screen popup dialogs.
 */
package com.velvetia.android.navigation.screen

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel

import coil.compose.rememberAsyncImagePainter

import com.melleto.networkservice.model.Avatar
import com.melleto.networkservice.model.Profile
import com.melleto.networkservice.request.ProfileCreateRequest
import com.velvetia.android.UserPreferences
import com.velvetia.android.R
import com.velvetia.android.component.bottomsheet.ListBottomSheetLayout
import com.velvetia.android.component.customdialog.AlertPopupDialog
import com.velvetia.android.component.customdialog.ErrorPopupDialog
import com.velvetia.android.component.profile.AvatarList
import com.velvetia.android.component.profile.CustomDatePickerDialog
import com.velvetia.android.component.profile.DialogHeader
import com.velvetia.android.component.profile.ProfileIcon
import com.velvetia.android.component.profile.ProfileOptionSelector
import com.velvetia.android.model.BottomSheetItemModel as OptionItem
import com.velvetia.android.ui.theme.ODKColors.green500 as AccentColor
import com.velvetia.android.ui.theme.Odk2Shapes.shapes as AppShapes
import com.velvetia.android.ui.theme.ODKTextStyleBody1
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.ODKColors.gray950 as ButtonTextColor
import com.velvetia.android.ui.theme.Title4TextStyle
import com.velvetia.android.ui.theme.Title3TextStyle
import com.velvetia.android.ui.theme.DialogTextColor as PrimaryTextColor
import com.velvetia.android.ui.theme.ODKColors.gray400 as SecondaryTextColor
import com.velvetia.android.ui.theme.ODKColors.gray100 as SurfaceColor
import com.velvetia.android.util.Logger
import com.velvetia.android.util.ProfileManager
import com.velvetia.android.viewmodel.ProfileEditViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Radio-list dialog used on the dialog layout for language and gender. A tap on a row writes the
 * row's title and slug straight into the caller's two states, so the choice is applied at once.
 * The OK text only calls onDismiss, which the callers use to hide the dialog; nothing is rolled
 * back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PopupDialog(
    title: String,
    options: List<OptionItem>,
    selectedLabel: MutableState<String>,
    selectedValue: MutableState<String>,
    onDismiss: () -> Unit
) {
    // onDismissRequest does nothing, so a tap outside or the back key leaves the dialog open; only
    // OK closes it. usePlatformDefaultWidth = false lets the fixed 400.dp column set the width.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Local copy of the selected label that drives the radio marks. It is needed because the
        // caller's MutableState is read only once here, as the seed. It is matched by title, so
        // two options with equal titles would both show as selected.
        var selected by remember { mutableStateOf(selectedLabel.value) }
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .width(400.dp)
                .background(SurfaceColor)
                .padding(vertical = 25.dp)
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(start = 30.dp),
                color = PrimaryTextColor,
                style = Title3TextStyle.bold
            )
            Spacer(modifier = Modifier.size(25.dp))
            Divider(thickness = 2.dp, color = PrimaryTextColor)
            Spacer(modifier = Modifier.size(25.dp))

            // One 50.dp clickable row per option. The radio has onClick = null, so the whole row,
            // not the radio, takes the tap.
            for (option in options) {
                Logger.debug("profile", "it.title [${option.title}]")
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .clickable {
                            // Label and slug are set together so the displayed text and the value
                            // sent in the request stay in step.
                            selectedLabel.value = option.title
                            selectedValue.value = option.slug
                            // Updating the local state recomposes the rows so the radio mark moves
                            // right away.
                            selected = option.title
                        }
                        .padding(start = 30.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = selected == option.title,
                        onClick = null,
                        colors = RadioButtonDefaults.colors(selectedColor = AccentColor)
                    )
                    Spacer(modifier = Modifier.size(30.dp))
                    Text(
                        text = option.title,
                        color = PrimaryTextColor,
                        style = ODKTextStyleBody2.regular
                    )
                }
            }

            Spacer(modifier = Modifier.size(40.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 30.dp),
                horizontalArrangement = Arrangement.End
            ) {
                // OK only closes the dialog; the selection was already stored on row tap.
                Text(
                    text = stringResource(R.string.common_mobile_ok),
                    modifier = Modifier
                        .clickable { onDismiss() }
                        .padding(10.dp),
                    color = PrimaryTextColor,
                    style = Title4TextStyle.bold
                )
            }
        }
    }
}

/**
 * Entry composable for the edit form. isAddMode only changes the button text and hides the delete
 * link; create versus update is decided by profile.id. The passed profile object is mutated in
 * place: the avatar is set on selection, and name, language, birthday and gender are set after a
 * successful update.
 */
@Composable
fun ProfileEditScreen(
    fromTopLayer: Boolean = true,
    screenTitle: String,
    profile: Profile,
    isAddMode: Boolean = false,
    onShowBottomSheet: (@Composable () -> Unit) -> Unit = {},
    onDismissBottomSheet: () -> Unit = {},
    onBack: () -> Unit = {},
    onClose: () -> Unit = {},
    onDeleteFinished: () -> Unit = {},
    model: ProfileEditViewModel = hiltViewModel(),
) {
    val context = LocalContext.current

    val languageSheetScrollState = rememberScrollState()
    // Option lists are rebuilt on each composition from string resources. Each item pairs a shown
    // title with the slug that is stored and sent, for example "ko" or "en".
    val languageOptions = listOf(
        OptionItem(stringResource(R.string.locale_mobile_ko), "ko", false),
        OptionItem(stringResource(R.string.locale_mobile_en), "en", false)
    )

    val genderSheetScrollState = rememberScrollState()
    // Gender slugs are "m", "f" and "other". An empty gender value means none is chosen and is
    // later sent as null.
    val genderOptions = listOf(
        OptionItem(stringResource(R.string.account_mobile_m), "m", false),
        OptionItem(stringResource(R.string.account_mobile_f), "f", false),
        OptionItem(stringResource(R.string.account_mobile_other), "other", false)
    )

    // rememberSaveable keeps each field across recreation, and its initializer runs only the first
    // time, so later changes to profile do not reseed these fields.
    var nickname by rememberSaveable { mutableStateOf(profile.name) }
    // The label is looked up from the profile's language slug. A slug not in languageOptions gives
    // an empty label while languageValue still holds the slug.
    val languageLabel = rememberSaveable {
        mutableStateOf(findLabelByValue(profile.language.value, languageOptions))
    }
    val languageValue = rememberSaveable { mutableStateOf(profile.language.value) }
    // A null gender becomes "" for both label and value, so findLabelByValue finds no match and
    // the selector shows an empty label.
    val genderLabel = rememberSaveable {
        mutableStateOf(findLabelByValue(profile.gender?.value ?: "", genderOptions))
    }
    val genderValue = rememberSaveable { mutableStateOf(profile.gender?.value ?: "") }
    // Birthday is held as the raw "yyyy-MM-dd" string or "". It is shared with
    // CustomDatePickerDialog, which receives this MutableState directly.
    val birthday = rememberSaveable { mutableStateOf(profile.birthday ?: "") }
    // Passed as a MutableState to the date picker, which is then able to clear it itself.
    val showBirthdayPicker = rememberSaveable { mutableStateOf(false) }
    var showLanguagePopup by rememberSaveable { mutableStateOf(false) }
    var showGenderPopup by rememberSaveable { mutableStateOf(false) }
    var showDeleteDialog by rememberSaveable { mutableStateOf(false) }

    // The update flag starts false and drives the update effect below. The same holds for the
    // deleted and created flags.
    val isProfileUpdated = model.profileUpdateLoadingState.collectAsState(initial = false).value
    val isProfileDeleted = model.profileDeleted.collectAsState(initial = false).value
    val isProfileCreated = model.profileCreated.collectAsState(initial = false).value

    // The user profile is only passed on to ProfileIcon.
    val userProfile = ProfileManager.userProfileFlow.collectAsState().value
    // Starts as null; a non-null list from requestAvatarList opens the avatar sheet through the
    // effect below.
    val avatars = model.avatars.collectAsState(initial = null).value
    var showAvatarSheet by rememberSaveable { mutableStateOf(false) }
    // updatedProfile is compared with currentProfile by id to decide whether the change applies to
    // the active profile.
    val updatedProfile = model.profileState.collectAsState().value
    val currentProfile = ProfileManager.profileFlow.collectAsState().value
    // Error model shown by ErrorPopupDialog whenever it has displayable content.
    val customDialogData = model.errorState.collectAsState().value

    // Built on each composition and handed to onShowBottomSheet, so the host shows it. The item
    // callback writes label and slug, just as PopupDialog does.
    val languageSheet: @Composable () -> Unit = {
        ListBottomSheetLayout(
            languageSheetScrollState,
            languageOptions,
            true,
            onDismissBottomSheet
        ) { option: OptionItem ->
            languageLabel.value = option.title
            languageValue.value = option.slug
        }
    }

    // Same pattern as languageSheet, for gender.
    val genderSheet: @Composable () -> Unit = {
        ListBottomSheetLayout(
            genderSheetScrollState,
            genderOptions,
            true,
            onDismissBottomSheet
        ) { option: OptionItem ->
            genderLabel.value = option.title
            genderValue.value = option.slug
        }
    }

    // Runs when the update flag changes. When the flag is true and a result exists, the result is
    // copied into the passed profile. If updatedProfile is null nothing happens, and neither
    // onBack nor resetState is called.
    LaunchedEffect(isProfileUpdated) {
        if (isProfileUpdated) {
            if (updatedProfile != null) {
                profile.name = updatedProfile.name
                profile.language = updatedProfile.language
                profile.birthday = updatedProfile.birthday
                profile.gender = updatedProfile.gender
                // Language and stored profile are only refreshed when the edited profile is the
                // active one. For example, editing a second profile with id 7 while id 3 is active
                // skips both calls.
                if (currentProfile.id == updatedProfile.id) {
                    model.setLanguage(updatedProfile.language.value)
                    model.storeProfile(updatedProfile)
                }
                // onBack is called before resetState, so navigation starts before the model's
                // state is reset.
                onBack()
                model.resetState()
            }
        }
    }

    // After a create succeeds, the state is reset first and then the screen goes back; no profile
    // data is copied here.
    LaunchedEffect(isProfileCreated) {
        if (isProfileCreated) {
            model.resetState()
            onBack()
        }
    }

    // The effect re-runs only when the avatars value changes, so the sheet opens when the list
    // becomes non-null.
    LaunchedEffect(avatars) {
        if (avatars != null) {
            showAvatarSheet = true
        }
    }

    // Confirm and dismiss both call clearError, which is the only way this dialog is hidden here.
    if (customDialogData.hasDisplayableContent()) {
        ErrorPopupDialog(
            errorModel = customDialogData,
            confirmText = stringResource(R.string.common_mobile_ok),
            onConfirmClick = { model.clearError() },
            onDismissClick = { model.clearError() }
        )
    }

    // Off the top layer the screen acts as a dialog body: it gets 24.dp top padding and the header
    // with a close icon that calls onClose.
    Column(
        modifier = Modifier.padding(
            top = if (fromTopLayer) 0.dp else 24.dp,
            bottom = 24.dp
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (!fromTopLayer) {
            DialogHeader(
                Modifier
                    .width(553.dp)
                    .height(52.dp)
                    .padding(start = 24.dp, top = 10.dp, end = 24.dp),
                screenTitle,
                Title3TextStyle.bold,
                SurfaceColor,
                tailIcon = {
                    Image(
                        painter = rememberAsyncImagePainter(R.drawable.ic_close),
                        contentDescription = "DialogHeader tail icon",
                        modifier = Modifier
                            .size(32.dp)
                            .clickable { onClose() },
                        alignment = Alignment.CenterEnd
                    )
                }
            )
        }

        // The gap is 16.dp on the top layer and 24.dp in the dialog layout.
        Spacer(modifier = Modifier.size(if (fromTopLayer) 16.dp else 24.dp))

        // The scroll column lets the form fit short windows. Centered arrangement lets the delete
        // link box below take the remaining space.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The form column is 400.dp wide, with 20.dp side padding only on the top layer.
            Column(
                modifier = Modifier
                    .width(400.dp)
                    .padding(horizontal = if (fromTopLayer) 20.dp else 0.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The avatar size is an Int in dp, 120 or 144, and is passed both as the Box size
                // and to ProfileIcon.
                val avatarSize = if (fromTopLayer) 120 else 144
                // A tap on the avatar asks the model for the avatar list. The sheet opens only
                // after avatars arrives, through the effect above.
                Box(
                    modifier = Modifier
                        .size(avatarSize.dp)
                        .clickable { model.requestAvatarList(context) },
                    contentAlignment = Alignment.Center
                ) {
                    // Draws the current avatar of the passed profile. After a selection,
                    // profile.avatar was changed directly rather than through Compose state.
                    ProfileIcon(fromTopLayer, profile.avatar, userProfile, avatarSize, 64)
                    // The edit badge is overlaid at the bottom end of the avatar box and is only
                    // visual; taps go to the outer Box.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(end = 16.dp, bottom = 2.dp),
                        contentAlignment = Alignment.BottomEnd
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_edit_black),
                            contentDescription = "Edit Button",
                            modifier = Modifier.size(if (fromTopLayer) 24.dp else 32.dp)
                        )
                    }
                }

                // Primary profiles show a badge here and also get the birthday and gender
                // selectors and the note about not deleting.
                if (profile.isPrimary) {
                    Spacer(modifier = Modifier.size(8.dp))
                    Image(
                        painter = painterResource(R.drawable.ic_primary),
                        contentDescription = "Primary"
                    )
                }

                Spacer(modifier = Modifier.size(32.dp))

                // Focus is cleared before any selector opens so the keyboard does not stay over a
                // sheet or dialog.
                val focusManager = LocalFocusManager.current

                // Nickname is single-line, Done clears focus, and an empty value disables the save
                // button below.
                TextField(
                    value = nickname,
                    onValueChange = { nickname = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = ODKTextStyleBody1.regular,
                    label = { Text(text = stringResource(R.string.account_mobile_nickname)) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    maxLines = 1,
                    interactionSource = remember { MutableInteractionSource() },
                    colors = TextFieldDefaults.textFieldColors(
                        cursorColor = SurfaceColor,
                        focusedIndicatorColor = SurfaceColor,
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedLabelColor = SecondaryTextColor
                    )
                )

                Spacer(modifier = Modifier.size(30.dp))

                // The language selector shows the current label; the choice updates languageLabel
                // and languageValue.
                ProfileOptionSelector(
                    Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .clickable {
                            focusManager.clearFocus()
                            // on the top layer the options open in a bottom sheet, otherwise in a popup
                            if (fromTopLayer) {
                                onShowBottomSheet(languageSheet)
                            } else {
                                showLanguagePopup = true
                            }
                        },
                    stringResource(R.string.account_mobile_preferred_language),
                    languageLabel.value,
                    true
                )

                // Non-primary profiles skip both selectors, but their existing birthday and gender
                // values are still sent in the request.
                if (profile.isPrimary) {
                    Spacer(modifier = Modifier.size(30.dp))
                    ProfileOptionSelector(
                        Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clickable {
                                focusManager.clearFocus()
                                // Opens CustomDatePickerDialog, which receives the birthday state
                                // and the flag.
                                showBirthdayPicker.value = true
                            },
                        stringResource(R.string.account_mobile_birth_date),
                        formatBirthday(birthday.value),
                        false
                    )

                    Spacer(modifier = Modifier.size(30.dp))
                    ProfileOptionSelector(
                        Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clickable {
                                focusManager.clearFocus()
                                // Same sheet-versus-popup split as the language selector.
                                if (fromTopLayer) {
                                    onShowBottomSheet(genderSheet)
                                } else {
                                    showGenderPopup = true
                                }
                            },
                        stringResource(R.string.account_mobile_gender),
                        genderLabel.value,
                        true
                    )
                }

                Spacer(modifier = Modifier.size(30.dp))

                // Create and update build the same request from the current fields. Empty birthday
                // and gender become null; for example, no gender chosen sends null rather than "".
                Button(
                    onClick = {
                        Logger.debug(
                            "ProfileEditScreen",
                            "[$nickname][${languageValue.value}][${birthday.value}][${genderValue.value}]"
                        )
                        // a profile without id has not been created yet
                        if (profile.id == 0) {
                            // createProfile is used for id 0. Success is seen through
                            // profileCreated, which triggers resetState and onBack.
                            model.createProfile(
                                context,
                                ProfileCreateRequest(
                                    nickname,
                                    languageValue.value,
                                    profile.avatar?.id,
                                    birthday.value.ifEmpty { null },
                                    genderValue.value.ifEmpty { null }
                                )
                            )
                        } else {
                            // updateProfile sends the existing id. Success is seen through
                            // profileUpdateLoadingState together with profileState.
                            model.updateProfile(
                                context,
                                profile.id,
                                ProfileCreateRequest(
                                    nickname,
                                    languageValue.value,
                                    profile.avatar?.id,
                                    birthday.value.ifEmpty { null },
                                    genderValue.value.ifEmpty { null }
                                )
                            )
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    enabled = nickname.isNotEmpty(),
                    shape = AppShapes.medium,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = SurfaceColor,
                        contentColor = ButtonTextColor
                    )
                ) {
                    // The label is "add" in add mode and "save" otherwise; the action does not
                    // depend on it.
                    Text(
                        text = stringResource(
                            if (isAddMode) R.string.account_mobile_add else R.string.common_mobile_save
                        ),
                        style = Title4TextStyle.bold
                    )
                }

                if (profile.isPrimary) {
                    Spacer(modifier = Modifier.size(32.dp))
                    Box(modifier = Modifier.fillMaxSize()) {
                        Text(
                            text = stringResource(R.string.account_mobile_primary_profile_cannot_delete),
                            color = SecondaryTextColor,
                            style = ODKTextStyleBody3.regular
                        )
                    }
                }
            }

            // The delete link shows only for an existing non-primary profile, and its tap just
            // opens the confirm dialog.
            if (!profile.isPrimary && !isAddMode) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    Text(
                        text = stringResource(R.string.account_mobile_delete_profile),
                        modifier = Modifier.clickable { showDeleteDialog = true },
                        color = SecondaryTextColor,
                        textDecoration = TextDecoration.Underline,
                        style = ODKTextStyleBody2.bold
                    )
                }
            }
        }

        // The date picker shares the birthday and visibility states, so it writes the date and
        // closes itself.
        if (showBirthdayPicker.value) {
            CustomDatePickerDialog(
                stringResource(R.string.account_mobile_birth_date),
                birthday,
                showBirthdayPicker
            )
        }

        // The popup receives the same label and value states as the bottom sheet, so both paths
        // end in the same fields.
        if (showLanguagePopup) {
            PopupDialog(
                stringResource(R.string.account_mobile_preferred_language),
                languageOptions,
                languageLabel,
                languageValue
            ) { showLanguagePopup = false }
        }

        if (showGenderPopup) {
            PopupDialog(
                stringResource(R.string.account_mobile_gender),
                genderOptions,
                genderLabel,
                genderValue
            ) { showGenderPopup = false }
        }

        // This block runs in an effect keyed on the deleted flag, so it runs once each time the
        // flag changes. onDeleteFinished is called only when
        // the session reports an empty active profile id.
        LaunchedEffect(isProfileDeleted) {
            // showDeleteDialog is reset before leaving so the confirm dialog does not reappear if
            // the screen is shown again with saved state.
            if (isProfileDeleted) {
                showDeleteDialog = false
                onBack()
                model.resetState()
                // onDeleteFinished follows onBack and resetState, and only when
                // UserPreferences.profileToken is empty at that moment.
                if (UserPreferences.profileToken.isEmpty()) {
                    onDeleteFinished()
                }
            }
        }

        // Delete is only sent from the confirm button; cancel just hides the dialog.
        if (showDeleteDialog) {
            AlertPopupDialog(
                stringResource(R.string.account_mobile_delete_profile_title),
                stringResource(R.string.account_mobile_delete_profile_msg),
                confirmText = stringResource(R.string.common_mobile_delete),
                onConfirmClick = {
                    if (profile.id == currentProfile.id) {
                        // When the deleted profile is the active one, clearProfile runs before
                        // deleteProfile is sent.
                        model.clearProfile()
                    }
                    model.deleteProfile(context, profile.id)
                },
                dismissText = stringResource(R.string.common_mobile_cancel),
                onDismissClick = { showDeleteDialog = false }
            )
        }

        // The sheet is shown only after the avatar effect has seen a non-null list, which the
        // non-null assertion below relies on.
        if (showAvatarSheet) {
            AvatarList(
                fromTopLayer,
                avatars!!,
                false,
                0,
                onAvatarSelected = { avatar: Avatar? ->
                    showAvatarSheet = false
                    profile.avatar = avatar
                    showAvatarSheet = false
                    model.resetState()
                },
                onClosedClicked = {
                    showAvatarSheet = false
                    model.resetState()
                }
            )
        }
    }
}

/**
 * Returns "" for null or empty input. Otherwise it parses the "yyyy-MM-dd" form and formats it
 * with English month names. A string in any other form makes LocalDate.parse throw
 * DateTimeParseException.
 */
private fun formatBirthday(rawBirthday: String?): String {
    if (rawBirthday.isNullOrEmpty()) {
        return ""
    }

    return LocalDate
        .parse(rawBirthday, DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH))
        .format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.ENGLISH))
}

/**
 * Finds the title of the first option whose slug equals target, or "" when none matches. For
 * example, "en" gives the English label and "" gives "".
 */
private fun findLabelByValue(
    target: String,
    options: List<OptionItem>
): String {
    return options.firstOrNull { option -> option.slug == target }?.title.orEmpty()
}
