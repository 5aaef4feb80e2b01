/*
 * Tests AuthenticationViewModel as the Dagger graph builds it, against the stub server. It covers
 * the registration status given for new, registered and phone accounts, and sign-in with a wrong
 * password and then the right one.
 */
package com.velvetia.android.viewmodel

import com.melleto.networkservice.model.LoginType
import com.melleto.networkservice.model.RegistrationStatus
import com.velvetia.android.UserPreferences
import com.velvetia.android.util.ProfileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AuthenticationViewModelTest : GraphViewModelTest() {
    /**
     * Clears the last status first, so the await below waits for this account's answer instead of
     * passing at once on the previous one.
     */
    private fun status(model: AuthenticationViewModel, account: String): RegistrationStatus {
        model.clearRegistrationStatus()
        model.requestRegistrationStatus(app, account)
        await("status of $account") { model.registrationStatusState.value != null }
        return model.registrationStatusState.value!!
    }

    @Test
    fun registrationStatusSendsANewEmailToSignUpARegisteredOneToItsPasswordAndAPhoneToOtp() {
        val model = viewModel<AuthenticationViewModel>()
        // nanoTime makes the address one the stub server has not seen, so it reads as
        // unregistered.
        val fresh = "new${System.nanoTime()}@mail.example"
        assertEquals(RegistrationStatus(LoginType.EMAIL, false, fresh), status(model, fresh))
        val registered = signUp()
        assertEquals(RegistrationStatus(LoginType.EMAIL, true, registered), status(model, registered))
        assertEquals(LoginType.PHONE, status(model, "+821012345678").loginType)
    }

    @Test
    fun aWrongPasswordMarksThePasswordFieldAndTheRightOneSignsIn() {
        val email = signUp("right-password")
        // Cleared so the non-empty token awaited below can only come from this sign-in.
        UserPreferences.userToken = ""
        val model = viewModel<AuthenticationViewModel>()
        model.requestSignIn(app, email, "wrong-password")
        await("password error") { model.passwordErrorState.value.isNotEmpty() }
        assertFalse(model.signInSuccessState.value)
        model.requestSignIn(app, email, "right-password")
        await("signed in") { model.signInSuccessState.value && UserPreferences.userToken.isNotEmpty() }
        assertEquals(email, ProfileManager.userProfileFlow.value.email)
    }
}
