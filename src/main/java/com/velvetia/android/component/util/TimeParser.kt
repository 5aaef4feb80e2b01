/*
 * Formats java.time values for display, either in the default locale or in a given one, and
 * converts offset times into the device's zone. A composable renders the time elapsed between two
 * moments as localized minutes or hours ago.
 */
package com.velvetia.android.component.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetia.android.R
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.TimeUnit

fun LocalDateTime.formatLocalDateTime(pattern: String): String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())
    return format(dateTimeFormatter)
}

@Composable
fun getTimeBetweenString(startTime: LocalDateTime, endTime: LocalDateTime): String {
    val minutesBetween = ChronoUnit.MINUTES.between(startTime, endTime)
    // Under 60 minutes shows minutes, and a negative span lands here too. From 60 to 1439 minutes
    // shows whole hours, so 150 minutes gives 2 hours. A day or more returns an empty string.
    return if (minutesBetween < TimeUnit.HOURS.toMinutes(1)) {
        "${stringResource(R.string.common_mobile_minutes_v, minutesBetween)} ${ stringResource(R.string.common_mobile_ago) }"
    } else if (minutesBetween < TimeUnit.DAYS.toMinutes(1)) {
        val hoursBetween = ChronoUnit.HOURS.between(startTime, endTime)
        "${stringResource(R.string.common_mobile_hours_v, hoursBetween)} ${ stringResource(R.string.common_mobile_ago) }"
    } else {
        ""
    }
}

fun OffsetDateTime.toLocalDateTime2(): LocalDateTime {
    // Moves to the same instant in the device's default zone and then drops the zone, so the
    // formatter prints local wall-clock time.
    return atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
}

fun OffsetDateTime.formatOffsetDateTime(pattern: String, locale: Locale? = null): String {
    val dateTimeFormatter = DateTimeFormatter.ofPattern(pattern, locale ?: Locale.getDefault())
    return toLocalDateTime2().format(dateTimeFormatter)
}
