package com.velvetia.android.activity

import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.velvetia.android.R
import com.velvetia.android.StubServerTest
import com.velvetia.android.billing.Billing
import com.velvetia.android.repositories.AuthenticateRepository
import com.velvetia.android.repositories.DeviceRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The oldest menu screens, started by their class names against the stub server, signed in as the older stack signs in. */
@RunWith(RobolectricTestRunner::class)
class MenuActivitiesTest : StubServerTest() {
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The device token, then the sign-in on it (the older stack's DeviceRepository and AuthenticateRepository). */
    private fun signIn(email: String) {
        server.addUser(email, "Secret123!")
        val device = DeviceRepository().apply { requestDevice("ad-id", "device-id") }
        waitUntil("device token") { device.deviceResultLiveData.value != null }
        val authentication = AuthenticateRepository().apply { requestAuthenticate(email, "Secret123!") }
        waitUntil("sign-in") { authentication.userInfoLiveData.value?.isSuccessful == true }
    }

    @Test
    fun couponRedeemsACodeTheServerKnows() {
        signIn("coupon@mail.example")
        val activity = Robolectric.buildActivity(MenuCouponActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_coupon_code).setText("PIZZA20")
        activity.findViewById<TextView>(R.id.button_redeem).performClick()
        waitUntil("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Code applied.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun subscriptionShowsNoSubscriptionAndBuysNothing() {
        val activity = Robolectric.buildActivity(MenuSubscriptionActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(Billing.getInstance().subscription)
        activity.findViewById<TextView>(R.id.button_subscribe).performClick()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun myAccountShowsTheSignedInUserAndSignsOut() {
        signIn("account@mail.example")
        val activity = Robolectric.buildActivity(MenuMyAccountActivity::class.java).setup().get()
        val username = activity.findViewById<TextView>(R.id.text_username)
        waitUntil("user info") { username.text.isNotEmpty() }
        assertEquals("account@mail.example", username.text.toString())
        val menu = activity.findViewById<ListView>(R.id.list_menu).adapter
        assertEquals(listOf(R.string.my_account_upgrade_plus, R.string.my_account_change_password, R.string.my_account_coupon_code).map(activity::getString),
            (0 until menu.count).map { menu.getItem(it).toString() })
        activity.findViewById<TextView>(R.id.button_logout).performClick()
        waitUntil("sign-out") { activity.isFinishing }
    }
}
