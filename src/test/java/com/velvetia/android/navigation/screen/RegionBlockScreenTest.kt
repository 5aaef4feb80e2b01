/*
 * Sets the stub server to answer region-blocked, expects the block screen with its message, and
 * checks that Close finishes the activity; finally clears the flag so other tests get normal
 * answers.
 */
package com.velvetia.android.navigation.screen

import org.junit.Assert.assertTrue
import org.junit.Test

class RegionBlockScreenTest : ScreenTest() {
    @Test
    fun aRegionBlockedAnswerOpensRegionBlockWhoseCloseEndsTheApp() {
        server.regionBlocked = true
        try {
            open("settings")
            waitFor("This service is not available in your region. Contact us at help@videoservice.example for help.")
            click("Close")
            assertTrue(activity.isFinishing)
        } finally {
            server.regionBlocked = false
        }
    }
}
