/*
 * Tests SearchViewModel's keyword history on a model built by hand, with a real SearchRepository
 * and the app's DataStore. It checks the lists the history flow emits and that a second model
 * loads the stored list back.
 */
package com.velvetia.android.viewmodel

import android.os.Looper
import com.velvetia.android.repository.SearchRepository
import com.velvetia.android.util.dataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun keywordHistoryKeepsTheLastTenMovesARepeatToTheEndAndIsReadBackByTheNextModel() {
        val model = SearchViewModel(SearchRepository(app), app.dataStore)
        // Each change reaches the history's collectors (the Search screen's recent searches).
        val seen = mutableListOf<List<String>>()
        // Unconfined starts the collector at once on this thread, so it is subscribed before the
        // first add.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { model.keywordHistoryFlow.collect { seen += it.toList() } }
        ('a'..'k').forEach { model.addToSearchKeywordHistory(it.toString()) }
        model.addToSearchKeywordHistory("c")
        model.removeFromSearchKeywordHistory("e")
        collector.cancel()
        // Adding "a" to "k" gives eleven keys, so "a" drops out and "b" to "k" stay. The second
        // "c" moves to the end, and then "e" is removed.
        val expected = listOf("b", "d", "f", "g", "h", "i", "j", "k", "c")
        assertEquals(expected, seen.last())

        // A new model reads the stored history back; the main looper runs its collector.
        val next = SearchViewModel(SearchRepository(app), app.dataStore)
        next.extractSearchKeywordHistory()
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper each time, until the loaded list matches.
        while (next.keywordHistoryFlow.value.toList() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(expected, next.keywordHistoryFlow.value.toList())
    }

}
