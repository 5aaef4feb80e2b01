/*
 * Checks that DateFormatter.formatDate renders an ISO date with an English pattern and returns
 * empty text for other formats.
 */
package com.velvetia.android.util

import org.junit.Assert.assertEquals
import org.junit.Test

class DateFormatterTest {
    @Test
    fun formatsIsoDatesInEnglishAndGivesEmptyTextForOtherInput() {
        assertEquals("Mar 5, 2024", DateFormatter.formatDate("2024-03-05", "MMM d, yyyy"))
        assertEquals("", DateFormatter.formatDate("05/03/2024", "MMM d, yyyy"))
    }
}
