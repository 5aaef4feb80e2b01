package com.velvetia.android.advertisement.v2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.velvetia.android.StubServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The older ad screen, started by its class name with a preroll tag that brings no ad: Facebook fails (no Audience Network
 * dex), IMA's request gets no answer (its loader works in a WebView Robolectric does not run) until AdView's 5 s timeout,
 * and the pod closes as not completed.
 */
@RunWith(RobolectricTestRunner::class)
class AdsActivityTest : StubServerTest() {
    @Test
    fun aPodWithNoAdClosesIncomplete() {
        val app = RuntimeEnvironment.getApplication()
        val closed = mutableListOf<String?>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { closed += intent.getStringExtra("is_complete") }
        }, IntentFilter(AdsController.kClosedAdsEvent), Context.RECEIVER_NOT_EXPORTED)
        val intent = Intent(app, AdsActivity::class.java).putExtra("adtag", server.url() + "ads/preroll?sz=640x480")
            .putExtra("podcount", 1).putExtra("ispreroll", true)
        val activity = Robolectric.buildActivity(AdsActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 20_000
        while (closed.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        assertEquals(listOf("0"), closed)
        assertTrue(activity.isFinishing)
    }
}
