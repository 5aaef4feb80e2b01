/*
 * Writes and reads the app's DataStore through its extension functions under Robolectric: unset
 * keys give their defaults, and pending purchases behave as a set.
 */
package com.velvetia.android.util

import android.app.Application
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataStoreUtilTest {
    private val store = RuntimeEnvironment.getApplication().dataStore

    @Test
    fun storedValuesReadBackAndUnsetOnesGiveTheirDefaults() = runBlocking {
        // Read before any write, so these are the defaults.
        assertEquals(1500, store.getSplashImageDuration().first())
        assertEquals(emptySet<String>(), store.getPendingPurchases().first())

        store.setLanguage("en")
        store.addPendingPurchase("a")
        store.addPendingPurchase("b")
        // A repeated add leaves a single "a", so once "b" is removed the set is {"a"}.
        store.addPendingPurchase("a")
        store.removePendingPurchase("b")

        assertEquals("en", store.getLanguage().first())
        assertEquals(setOf("a"), store.getPendingPurchases().first())
    }
}
