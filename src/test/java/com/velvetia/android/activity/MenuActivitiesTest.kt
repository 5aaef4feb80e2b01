/*
 * Starts three menu activities by class name through OlderScreenTest, signing in through the Login
 * screen where an account is needed. The coupon test submits a code and waits for the dialog that
 * the server's reply opens. The subscription test checks that, with no subscription loaded, the
 * subscribe button starts no activity. The account test reads the user name and the menu rows,
 * then signs out.
 */
package com.velvetia.android.activity

import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.velvetia.android.R
import com.velvetia.android.billing.Billing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The oldest menu screens, started by their class names against the stub server, signed in through the older Login screen. */
class MenuActivitiesTest : OlderScreenTest() {
    @Test
    fun couponRedeemsACodeTheServerKnows() {
        olderSignIn("coupon@mail.example")
        val activity = start("MenuCouponActivity")
        activity.findViewById<EditText>(R.id.edit_coupon_code).setText("PIZZA20")
        activity.findViewById<TextView>(R.id.button_redeem).performClick()
        // The safe call covers the time before any dialog exists; the wait ends only once a dialog
        // is on screen.
        waitUntil("the server's answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Code applied.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun subscriptionShowsNoSubscriptionAndBuysNothing() {
        val activity = start("MenuSubscriptionActivity")
        // The process-wide Billing instance holds no subscription, which is the state the button
        // is pressed in.
        assertNull(Billing.getInstance().subscription)
        activity.findViewById<TextView>(R.id.button_subscribe).performClick()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun myAccountShowsTheSignedInUserAndSignsOut() {
        olderSignIn("account@mail.example")
        val activity = start("MenuMyAccountActivity")
        val username = activity.findViewById<TextView>(R.id.text_username)
        waitUntil("user info") { username.text.isNotEmpty() }
        assertEquals("account@mail.example", username.text.toString())
        val menu = activity.findViewById<ListView>(R.id.list_menu).adapter
        // Rows are compared in order, by text, against the string resources, so adding or
        // reordering a menu row breaks this assertion.
        assertEquals(listOf(R.string.my_account_upgrade_plus, R.string.my_account_change_password, R.string.my_account_coupon_code).map(activity::getString),
            (0 until menu.count).map { menu.getItem(it).toString() })
        activity.findViewById<TextView>(R.id.button_logout).performClick()
        // Signing out finishes the activity.
        waitUntil("sign-out") { activity.isFinishing }
    }
}
