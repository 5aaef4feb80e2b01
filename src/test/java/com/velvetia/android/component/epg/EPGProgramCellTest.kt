/*
 * Checks that formatTimeRange shows start and end in the default time zone, with English AM/PM
 * markers even under a Korean default locale. For example, 10:45 UTC is 19:45 in Seoul (UTC+9),
 * which prints as 7:45 PM. 07:15 at -08:00 is 15:15 UTC, 00:15 the next day in Seoul, which prints
 * as 12:15 AM; the end's own offset does not carry through.
 */
package com.velvetia.android.component.epg

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.OffsetDateTime
import java.util.Locale
import java.util.TimeZone

class EPGProgramCellTest {
    @Test
    fun timeRangeIsInDeviceZoneWithEnglishMarkersWhateverTheLocale() {
        val zone = TimeZone.getDefault()
        val locale = Locale.getDefault()
        // Both defaults are JVM-wide; the finally block restores them so later tests keep their
        // zone and locale even if the assertion fails.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"))
            Locale.setDefault(Locale.KOREA)
            assertEquals(
                "7:45 PM - 12:15 AM",
                formatTimeRange(
                    OffsetDateTime.parse("2024-03-05T10:45:00Z"),
                    OffsetDateTime.parse("2024-03-05T07:15:00-08:00")
                )
            )
        } finally {
            TimeZone.setDefault(zone)
            Locale.setDefault(locale)
        }
    }
}
