/*
 * Walks the rewards screens: categories, a program's details, a coupon the server redeems, and a
 * members-only reward that leads to the subscription plans. The routes rewards/1 and rewards/3
 * open rewards by the server's ids.
 */
package com.velvetia.android.navigation.screen

import org.junit.Assert.assertEquals
import org.junit.Test

class RewardsScreenTest : ScreenTest() {
    @Test
    fun rewardsShowTheServersCategoriesAndAProgramOpensItsDetails() {
        open("rewards")
        waitFor("Members only", "Hot deals")
        click("Free coffee")
        waitFor("Bean Cafe", "Any size")
    }

    @Test
    fun programDetailsOpenTheCouponTheServerRedeemsAndMarkingItUsedReachesTheServer() {
        signIn("coupon@mail.example")
        open("rewards/1")
        waitFor("Bean Cafe", "Free coffee", "• One per user.")
        click("Coupon code")
        waitFor("Show this code at checkout to use your reward.", "Mark as used")
        click("Mark as used")
        waitFor("Awesome!", "Your reward has been redeemed.")
    }

    @Test
    fun aMembersOnlyRewardOpensSubscriptionsWhichShowTheServersPlansUnsubscribed() {
        signIn("plans@mail.example")
        open("rewards/3")
        waitFor("Cine Hall", "• Members only.")
        click("Subscription")
        // The store answers "unavailable": every plan offers "Choose your plan", none is owned.
        val screen = waitFor("Standard plan", "$6.99", "Premium plan", "$9.99", "Billing service unavailable on device.")
        // waitFor returns the texts it saw, so the count comes from the same screen on which the
        // plans were found.
        assertEquals(4, screen.count { it == "Choose your plan" })
        // OK closes the billing message and leads back to the reward's page.
        click("OK")
        waitFor("Cine Hall")
    }
}
