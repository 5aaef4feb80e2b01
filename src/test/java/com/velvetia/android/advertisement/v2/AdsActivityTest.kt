/*
 * Registers a receiver for the close broadcast that AdsController sends, then launches AdsActivity
 * with an ad tag on the stub server, a pod count of one and the preroll flag. The test waits for
 * the broadcast. The activity must report is_complete as "0" exactly once and finish itself.
 */
package com.velvetia.android.advertisement.v2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.RuntimeEnvironment
import com.velvetia.android.navigation.screen.ScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/**
 * The older ad screen, started by its class name with a preroll tag that brings no ad: Facebook fails (no Audience Network
 * dex), IMA's request gets no answer (its loader works in a WebView Robolectric does not run) until AdView's 5 s timeout,
 * and the pod closes as not completed.
 */
class AdsActivityTest : ScreenTest() {
    @Test
    fun aPodWithNoAdClosesIncomplete() {
        val app = RuntimeEnvironment.getApplication()
        val closed = mutableListOf<String?>()
        // Registered before the activity is built, so the close broadcast cannot be sent before
        // anyone listens.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { closed += intent.getStringExtra("is_complete") }
        }, IntentFilter(AdsController.kClosedAdsEvent), Context.RECEIVER_NOT_EXPORTED)
        val intent = Intent(app, AdsActivity::class.java).putExtra("adtag", server.url() + "ads/preroll?sz=640x480")
            .putExtra("podcount", 1).putExtra("ispreroll", true)
        val activity = Robolectric.buildActivity(AdsActivity::class.java, intent).setup().get()
        // This wait must allow longer than the 5 s ad timeout described above, or it ends before
        // the pod closes.
        waitUntil("the pod closed") { closed.isNotEmpty() }
        // The whole list is compared, so a second close broadcast would also fail the test.
        assertEquals(listOf("0"), closed)
        assertTrue(activity.isFinishing)
    }
}
