/*
 * Loads the TV-guide dates, requests a guide for each date with its index as the page, and checks
 * that each page holds its own date's guide.
 */
package com.velvetia.android.viewmodel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TvGuideViewModelTest : GraphViewModelTest() {
    @Test
    fun eachDateFillsItsOwnPageAndTheWeekShowsOnceAllSevenHaveLoaded() {
        val model = viewModel<TvGuideViewModel>()
        model.requestTvGuideCategory(app)
        await("dates") { model.categoryResult.value != null }
        val dates = model.categoryResult.value!!.date
        dates.forEachIndexed { i, date -> model.requestTvGuide(app, "all", i == 0, date, i) }
        // guide is expected to stay null until the whole week has loaded; programs is expected to
        // stay null.
        await("week") { model.guide.value != null }
        // Page i holds date i's guide: the live channels' current programme is on that date.
        val shown = model.guide.value!!.map { it!![0].items[0].asJsonObject["epg"].asJsonObject["date"].asString }
        assertEquals(dates, shown)
        assertNull(model.programs.value)
    }
}
