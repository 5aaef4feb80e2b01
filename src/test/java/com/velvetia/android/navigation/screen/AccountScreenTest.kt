/*
 * Signs a user in, gives the account a monthly subscription on the stub server, and opens the
 * account route. The screen must show a renewal date one month after today's UTC date, in ISO
 * form. Its Settings link must then lead to a screen showing Sign out and the user's email.
 */
package com.velvetia.android.navigation.screen

import org.junit.Test
import java.time.LocalDate
import java.time.ZoneOffset

class AccountScreenTest : ScreenTest() {
    @Test
    fun accountShowsTheSubscriptionsRenewalDateAndOpensSettings() {
        signIn("ana@mail.example")
        server.setSubscription("ana@mail.example", "odk-standard-monthly")
        open("account")
        // The expected date is computed when the test runs, so the check never depends on a fixed
        // calendar day.
        waitFor("Subscription", LocalDate.now(ZoneOffset.UTC).plusMonths(1).toString())
        click("Settings")
        waitFor("Sign out", "ana@mail.example")
    }
}
