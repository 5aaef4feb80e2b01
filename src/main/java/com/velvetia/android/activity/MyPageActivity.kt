/*
 * Runs the settings screen: a header that differs for guests and signed-in users, links out to
 * other screens and web pages, cookie-consent settings, and a logout flow. Logout is a chain of
 * view-model calls, each started from the observer of the previous step: logout, then device, then
 * language, then guest authentication, then the final authentication result. The loading sheet and
 * the logout button's isLoading flag are shared state. They are set when logout starts, cleared on
 * a logout error or on the authentication result, and they block back navigation meanwhile.
 * Returning from the consent preference center stores an opt-in or opt-out privacy string.
 */
package com.velvetia.android.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.model.ConsentChoice
import com.velvetia.android.common.ODKAlertDialogBuilder
import com.velvetia.android.common.ODKLog
import com.velvetia.android.utils.Utils
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.view.MyPageGuestHeaderView
import com.velvetia.android.view.MyPageHeaderView
import com.velvetia.android.view.ODKButton
import com.velvetia.android.viewmodels.MyPageViewModel
import com.lansano.otpublisherssdk.OTPublishersSDK

class MyPageActivity : ToolbarActivity() {

    /**
     * Shown from the logout click until the logout chain ends or fails.
     */
    lateinit var loadingSheet: View
    lateinit var headerLayout: FrameLayout
    /**
     * Its isLoading flag also gates onBackPressed, so it must stay in step with loadingSheet.
     */
    lateinit var btnLogout: ODKButton

    lateinit var viewModel: MyPageViewModel

    /**
     * Resolved from the runtime class on each read; used as the log tag for device errors.
     */
    override val tag: String get() = this::class.java.simpleName
    override fun getScreenName(): String = "SETTINGS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_page)

        // Views must be bound before registerObservers and onResume touch them, or the lateinit
        // fields throw on access.
        loadingSheet = findViewById(R.id.view_my_page_loading_sheet)
        headerLayout = findViewById(R.id.layout_header)
        btnLogout = findViewById(R.id.btn_my_page_logout)
        btnLogout.setOnClickListener { onLogoutClicked() }

        // Scoped to this activity; every observer below uses the activity as lifecycle owner.
        viewModel = ViewModelProvider(this).get(MyPageViewModel::class.java)

        setupToolbar(R.string.my_page_app_bar, R.drawable.ic_close_x) { onBackPressed() }

        setupVersionText()

        registerObservers()
    }

    override fun onResume() {
        super.onResume()
        // The header is rebuilt on every resume, so returning from login or sign-up shows the new
        // account state.
        setupLoginStatusSpecificViews()
    }

    override fun onBackPressed() {
        AnalyticsLog.logClickEvent("button", "Back")
        // The back click is still logged, but back is ignored while logout is in progress.
        if (!btnLogout.isLoading) super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so the privacy string is rewritten whenever the preference
        // center returns, even after a cancel.
        if (requestCode == ONE_TRUST_ACTIVITY_REQUEST_CODE) {
            val otPublishersSdk = OTPublishersSDK(this)
            val consentString = otPublishersSdk.getConsentStatusForGroupId(getString(R.string.one_trust_category_targeting))
            // A consent status of 0 means the user opted out of targeting
            val iabString = if (consentString == 0) {
                // For example, a status of 0 maps to OPT_OUT, and any other value such as 1 maps
                // to OPT_IN.
                ConsentChoice.OPT_OUT
            } else {
                ConsentChoice.OPT_IN
            }
            UserPreferences.setIABUSPrivacyString(iabString.value)
        }
    }

    /**
     * The View parameter keeps the click-handler signature; it is never read.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onLanguageClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Language")
        startActivity(Intent(this, LanguageSelectionActivity::class.java))
    }

    @Suppress("UNUSED_PARAMETER")
    fun onContactUsClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Contact Us")
        startActivity(Intent(this, ContactUsActivity::class.java))
    }

    fun onTermsClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Terms of Use")
        val termsUrl = getString(R.string.terms_of_use_url)
        // ACTION_VIEW lets the system pick a handler for the URL; if none exists, startActivity
        // throws ActivityNotFoundException.
        val termsIntent = Intent(Intent.ACTION_VIEW)
        termsIntent.data = Uri.parse(termsUrl)
        startActivity(termsIntent)
    }

    fun onPrivacyPolicyClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Privacy Policy")
        val privacyPolicyUrl = getString(R.string.privacy_policy_url)
        val privacyPolicyIntent = Intent(Intent.ACTION_VIEW)
        privacyPolicyIntent.data = Uri.parse(privacyPolicyUrl)
        startActivity(privacyPolicyIntent)
    }

    fun onCookieSettingsClicked(v: View) {
        AnalyticsLog.logClickEvent("button", "Cookie Settings")
        val otPublishersSdk = OTPublishersSDK(this)
        // The stored email is used as the consent subject, so the choices made in the preference
        // center are tied to that account.
        otPublishersSdk.overrideDataSubjectIdentifier(UserPreferences.getAnyEmail())
        val intent = otPublishersSdk.loadPreferenceCenter(true)
        // The request code is matched in onActivityResult to record the targeting consent.
        startActivityForResult(intent, ONE_TRUST_ACTIVITY_REQUEST_CODE)
    }

    private fun onLogoutClicked() {
        AnalyticsLog.logClickEvent("button", "Log Out")
        // Loading starts before the request, so back stays blocked until the logout error or the
        // authentication result clears it.
        onLoadingStart()
        viewModel.requestLogout()
    }

    private fun setupVersionText() {
        val versionText = findViewById<TextView>(R.id.tv_version_my_page)
        // Flags 0 request only basic package info; versionName is formatted into the version
        // label.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        versionText.text = resources.getString(R.string.my_page_app_version, packageInfo.versionName)
    }

    private fun registerObservers() {
        registerLogoutObservers()
        registerDeviceObservers()
        registerLanguageSetObserver()
        registerUserInfoObservers()
        setupAuthenticationResultObserver()
    }

    private fun registerLogoutObservers() {
        // After a successful logout, the session is handled and the device request continues the
        // chain.
        viewModel.logoutResponseLiveData.observe(this, Observer {
            viewModel.handleLogout()
            viewModel.requestDevice(this)
        })
        viewModel.logoutErrorLiveData.observe(this, Observer {
            // Loading ends here because the chain stops; the dialog offers no retry, so the user
            // must tap logout again.
            onLoadingEnd()
            ODKAlertDialogBuilder(this)
                    .setTitle(R.string.error_networkweak_title)
                    .setMessage(R.string.error_networkweak)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        })
    }

    private fun registerDeviceObservers() {
        viewModel.deviceResponseLiveData.observe(this, Observer {
            // On device success, the stored language code is applied next.
            viewModel.setLanguage(UserPreferences.getLanguageCode())
        })
        viewModel.deviceErrorLiveData.observe(this, Observer {
            ODKLog.e(tag, "error while device API", it)
            // The first lambda retries the device request and the second restarts the app;
            // touching outside the dialog cannot dismiss it.
            val dialog = ODKAlertDialogBuilder(this)
                    .getCriticalErrorDialog({ viewModel.requestDevice(this) }, { restartApp() })
                    .show()
            dialog.setCanceledOnTouchOutside(false)
        })
    }

    private fun registerLanguageSetObserver() {
        viewModel.languageSetResultLiveData.observe(this, Observer {
            @Suppress("CascadeIf")
            if (it) {
                viewModel.requestGuestAuthenticate()
            } else {
                val dialog = ODKAlertDialogBuilder(this)
                        .getCriticalErrorDialog(
                                { viewModel.setLanguage(UserPreferences.getLanguageCode()) },
                                { restartApp() }
                        )
                        .show()
                dialog.setCanceledOnTouchOutside(false)
            }
        })
    }

    private fun registerUserInfoObservers() {
        viewModel.authenticateResponseLiveData.observe(this, Observer {
            // The response and the error are handed to the view model, which publishes the
            // combined outcome on authenticationResultLiveData.
            viewModel.handleAuthenticationResponse(it)
        })
        viewModel.authenticateErrorLiveData.observe(this, Observer {
            viewModel.handleAuthenticateError(it)
        })
    }

    private fun setupAuthenticationResultObserver() {
        viewModel.authenticationResultLiveData.observe(this, Observer {
            // This is the end of the logout chain, so loading is cleared whether or not
            // authentication succeeded.
            onLoadingEnd()
            when {
                it.isSuccessful -> onLoginSuccess()
                else -> onNetworkError()
            }
        })
    }

    private fun setupLoginStatusSpecificViews() {
        // Clearing first keeps repeated calls from onResume and onLoginSuccess from stacking
        // headers.
        headerLayout.removeAllViews()
        val headerView: ConstraintLayout
        // Guest status is decided from the stored email alone.
        if (Utils.isGuest(UserPreferences.getAnyEmail())) {
            // Guests have no logout button; their header offers login and sign-up instead, and
            // onResume rebuilds it when they return.
            btnLogout.visibility = View.GONE
            headerView = MyPageGuestHeaderView(this, clickListener = object : MyPageGuestHeaderView.OnClickListener {
                override fun onLoginClicked() {
                    AnalyticsLog.logClickEvent("button", "Log In")
                    startActivity(Intent(this@MyPageActivity, LoginActivity::class.java))
                }
                override fun onSignUpClicked() {
                    AnalyticsLog.logClickEvent("button", "Sign Up")
                    startActivity(Intent(this@MyPageActivity, SignUpActivity::class.java))
                }
            })
        } else {
            btnLogout.visibility = View.VISIBLE
            // The signed-in header is built from the stored tier, the Facebook flag and the email
            // at the time of the call.
            headerView = MyPageHeaderView(
                    this,
                    userTier = UserPreferences.getPlayLevel(),
                    isFBUser = UserPreferences.isFacebookUser(),
                    emailAddress = UserPreferences.getAnyEmail(),
            )
        }
        headerLayout.addView(headerView)
    }

    private fun onLoginSuccess() {
        val otPublishersSdk = OTPublishersSDK(this)
        // The consent subject is switched to the email now stored after authentication, so later
        // consent choices bind to that account.
        otPublishersSdk.overrideDataSubjectIdentifier(UserPreferences.getAnyEmail())
        setupLoginStatusSpecificViews()
    }

    private fun onNetworkError() {
        ODKAlertDialogBuilder(this)
                .setTitle(R.string.error_networkweak_title)
                .setMessage(R.string.error_networkweak)
                .setPositiveButton(R.string.error_retry) { _, _ ->
                    viewModel.requestGuestAuthenticate()
                }
                .show()
    }

    private fun onLoadingStart() {
        setLoading(true)
    }

    private fun onLoadingEnd() {
        setLoading(false)
    }

    /**
     * Keeps the sheet's visibility and the button's loading flag changing together.
     */
    private fun setLoading(isLoading: Boolean) {
        loadingSheet.visibility = if (isLoading) View.VISIBLE else View.GONE
        btnLogout.isLoading = isLoading
    }
}

/**
 * The value only needs to differ from other request codes this activity uses with
 * startActivityForResult.
 */
const val ONE_TRUST_ACTIVITY_REQUEST_CODE = 256
