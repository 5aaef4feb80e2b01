/*
 * Shows a Material 3 date picker dialog for a birth date and keeps a caller-owned MutableState
 * string in yyyy-MM-dd form in step with the picker's selection. The stored string seeds the
 * picker through parseDateToEpochMillis, and each selection goes back out through
 * formatEpochMillis. Both helpers work in UTC, so a day maps to its UTC midnight and back without
 * shifting. A second MutableState controls visibility, and the dialog only ever sets it to false.
 */
package com.velvetia.android.component.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetia.android.R
import com.velvetia.android.ui.theme.DialogTextColor
import com.velvetia.android.ui.theme.Title3TextStyle
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Date
import java.util.TimeZone

/**
 * Close and outside dismissal only hide the dialog, because a picked date is already written back
 * on each recomposition, so Close does not undo a pick. OK also stores the default selection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomDatePickerDialog(
    title: String,
    dateOfBirthWithApiFormat: MutableState<String>,
    showDatePicker: MutableState<Boolean>,
) {
    // Reads the year from the default time zone and locale. Kotlin ranges include their end, so
    // the picker offers 1920 through that year minus 15.
    val calendar = java.util.Calendar.getInstance()
    // Latest selectable year is 15 years before the current one
    val limitedYear = calendar.get(java.util.Calendar.YEAR) - 15
    // Fixed instant that stands for "nothing chosen yet"; it is compared by UTC day below, not by
    // exact milliseconds.
    val defaultDateMillis = 946762599000
    val datePickerState =
        rememberDatePickerState(
            initialSelectedDateMillis =
                if (dateOfBirthWithApiFormat.value.isNotEmpty()) {
                    // LocalDate.parse throws DateTimeParseException if the stored text is not in
                    // yyyy-MM-dd form.
                    parseDateToEpochMillis(dateOfBirthWithApiFormat.value)
                } else {
                    // Default selection when no date is stored yet
                    defaultDateMillis
                },
            yearRange = (1920..limitedYear),
        )

    // Both branches above give a non-null initial selection.
    val selectedDateMillis = datePickerState.selectedDateMillis!!
    // Runs on every recomposition once a date is stored or picked, so the caller's state follows
    // the picker before OK is tapped.
    // The picker holds its selection as the start of the UTC day, so the default compares by day.
    val selectedDate = formatEpochMillis(selectedDateMillis, "yyyy-MM-dd")
    // With an empty stored value, a selection still on the default day writes nothing, so the
    // field stays empty until OK or a different day is picked. Once the field holds text, every
    // recomposition overwrites it.
    if (dateOfBirthWithApiFormat.value.isNotEmpty() || selectedDate != formatEpochMillis(defaultDateMillis, "yyyy-MM-dd")) {
        dateOfBirthWithApiFormat.value = selectedDate
    }

    // Plain clickable Text stands in for the confirm and dismiss buttons.
    DatePickerDialog(
        onDismissRequest = { showDatePicker.value = false },
        confirmButton = {
            Text(
                text = stringResource(R.string.common_mobile_ok),
                modifier =
                    Modifier
                        .padding(
                            end = 30.dp,
                            bottom = 10.dp,
                        ).clickable(
                            enabled = true,
                            onClick = {
                                dateOfBirthWithApiFormat.value =
                                    formatEpochMillis(datePickerState.selectedDateMillis!!, "yyyy-MM-dd")
                                showDatePicker.value = false
                            },
                        ),
                color = DialogTextColor,
                style = Title3TextStyle.medium,
            )
        },
        dismissButton = {
            Text(
                text = stringResource(R.string.common_mobile_close),
                modifier =
                    Modifier
                        .padding(
                            end = 40.dp,
                            bottom = 10.dp,
                        ).clickable(
                            enabled = true,
                            onClick = { showDatePicker.value = false },
                        ),
                color = DialogTextColor,
                style = Title3TextStyle.medium,
            )
        },
    ) {
        // With the mode toggle hidden, the picker stays in calendar mode and offers no typed
        // input.
        DatePicker(
            state = datePickerState,
            modifier = Modifier,
            title = {
                Text(
                    text = title,
                    modifier =
                        Modifier.padding(
                            start = 25.dp,
                            top = 20.dp,
                        ),
                    color = DialogTextColor,
                    style = Title3TextStyle.medium,
                )
            },
            showModeToggle = false,
        )
    }
}

/**
 * Example: "2000-01-02" parses to that day's midnight and is read as UTC, giving the same millis
 * the picker uses for that day.
 */
fun parseDateToEpochMillis(inputDate: String): Long {
    val dateFormatter = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd")
    val localDate = LocalDate.parse(inputDate, dateFormatter)
    val date = localDate.atStartOfDay()
    val instant = date.toInstant(ZoneOffset.UTC)
    return instant.toEpochMilli()
}

/**
 * Used for both the live sync and the OK action, so both write the same text for a given
 * selection.
 */
fun formatEpochMillis(
    epochMillis: Long,
    format: String,
): String {
    val date = Date(epochMillis)
    // Formatting in UTC reverses parseDateToEpochMillis. A default-zone formatter west of UTC
    // would show the day before. A new formatter is built on each call and uses the default
    // locale.
    val simpleDateFormat = SimpleDateFormat(format).apply { timeZone = TimeZone.getTimeZone("UTC") }

    return simpleDateFormat.format(date)
}
