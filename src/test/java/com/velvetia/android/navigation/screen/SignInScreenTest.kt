/*
 * Covers the sign-in flow from the email-or-phone step: an unknown email, a registered one
 * reaching Welcome back, a phone number whose OTP arrives by SMS, the password check, password
 * reset, the analytics SDK's log after sign-in, and the Facebook entry. openWelcomeBack registers
 * an account on the stub server with the password secret1 and stops on its Welcome back step.
 */
package com.velvetia.android.navigation.screen

import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.velvetia.android.util.ProfileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

class SignInScreenTest : ScreenTest() {
    private fun openWelcomeBack(email: String) {
        server.addUser(email, "secret1")
        openSignIn()
        type("Email", email)
        click("Continue")
        waitFor("Welcome back", email)
    }

    @Test
    fun emailOrPhoneBranchesByRegistrationStatus() {
        server.addUser("mina@mail.example", "secret1")
        openSignIn()
        type("Email", "nobody@mail.example")
        click("Continue")
        waitFor("No account found for this email.")
        type("Email", "mina@mail.example")
        click("Continue")
        waitFor("Welcome back", "mina@mail.example", "Password")
        // Back returns to the email step, so the same field then takes the phone number.
        activity.onBackPressedDispatcher.onBackPressed()
        type("Email", "01012345678")
        click("Continue")
        // A digit-only entry is treated as a phone number, and an OTP request goes to the server.
        waitUntil("OTP sent") { server.otpFor("01012345678") != null }
        waitFor("01012345678", "We sent you a verification code.")
    }

    @Test
    fun textThatIsNeitherAnEmailNorAPhoneNumberGetsTheServersErrorUnderTheField() {
        openSignIn()
        type("Email", "not-an-email")
        click("Continue")
        waitFor("Enter a valid email address or phone number.")
        // The error under the field comes without any OTP being requested for the entry.
        assertNull(server.otpFor("not-an-email"))
    }

    @Test
    fun theSmsCodeFillsTheOtpFieldAndVerifies() {
        openSignIn()
        type("Email", "01055556666")
        click("Continue")
        waitUntil("OTP sent") { server.otpFor("01055556666") != null }
        val code = server.otpFor("01055556666")!!
        // Broadcasts what the SMS Retriever API delivers for a received message: a success status
        // and the message text containing the code.
        activity.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your VelveTia code is $code. FA+9qCX9VSu"))
        // The field is found by its value, the code, so this step succeeds only after the app's
        // receiver has filled it; typing the same code leaves it unchanged.
        type(code, code) // found once the field shows the SMS's code
        click("Continue")
        waitFor("Create your password")
    }

    @Test
    fun welcomeBackPasswordSignsInThroughTheServer() {
        openWelcomeBack("jun@mail.example")
        type("Password", "secret1")
        click("Sign in")
        waitUntil("signed in") { ProfileManager.userProfileFlow.value.email == "jun@mail.example" }
    }

    @Test
    fun afterSignInTheAnalyticsSdkAuthenticatesAndSendsItsAccessLog() {
        // These system properties point the analytics SDK's auth and geo endpoints at the stub
        // server before sign-in starts it.
        System.setProperty("analytics.auth.url", server.url() + "api/")
        System.setProperty("analytics.geo.url", server.url() + "geoip/")
        signIn("hana@mail.example")
        waitUntil("the SDK's auth and access log ${server.analyticsLogs}") { server.analyticsLogs.map { it["type"].asString }.containsAll(listOf("request_auth", "access")) }
        // The request_auth entry's body must carry the app's admin_id.
        assertEquals("velvetia-android", server.analyticsLogs.first { it["type"].asString == "request_auth" }["body"].asJsonObject["admin_id"].asString)
    }

    @Test
    fun aWrongPasswordOnWelcomeBackShowsTheServersError() {
        openWelcomeBack("yuna@mail.example")
        type("Password", "wrong1")
        click("Sign in")
        waitFor("The password is incorrect.")
    }

    @Test
    fun forgotPasswordMailsTheResetLinkThenShowsEmailSent() {
        openWelcomeBack("ara@mail.example")
        click("Forgot password")
        waitFor("Enter your email and we will send you a link to reset your password.")
        click("Send reset link")
        waitUntil("reset mail sent") { server.passwordResetMails.contains("ara@mail.example") }
        waitFor("Email sent", "We sent an email with further instructions.")
    }

    @Test
    fun facebookSignInStartsTheFacebookLogin() {
        // The Facebook button's spinner runs for ever: frames come only as the clock moves, or the activity's setup never idles.
        ShadowChoreographer.setPaused(true)
        open("facebook-sign-in")
        waitFor("Welcome back! Continue with Facebook.")
        click("Continue with Facebook")
        // Robolectric records the activity started for a result instead of running it, so its
        // intent's target class is what is checked.
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", login.intent.component?.className)
    }
}
