package com.velvetia.android.activity

import android.app.Application
import android.view.View
import com.velvetia.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuCouponActivityTest {
    @Test
    fun olderCouponScreenStartsFromTheManifestWithItsLayout() {
        val activity = Robolectric.buildActivity(MenuCouponActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.edit_coupon_code).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_redeem).visibility)
        assertFalse(activity.supportActionBar!!.isShowing)
    }
}
