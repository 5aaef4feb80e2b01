/*
 * Reformats a yyyy-MM-dd date string into the given pattern in English, returning an empty string
 * whenever parsing or formatting fails.
 */
package com.velvetia.android.util

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    @SuppressLint("SimpleDateFormat")
    fun formatDate(dateStr: String, pattern: String) =
        try {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(dateStr)
            SimpleDateFormat(pattern, Locale.ENGLISH).format(date)!!
        } catch (e: Exception) {
            ""
        }
}
