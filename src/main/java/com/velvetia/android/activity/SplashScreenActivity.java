/*
 * Runs the app's startup sequence and then hands over to MainActivity. onCreate builds the
 * SplashScreenViewModel, registers its LiveData observers and starts the OTPublishersSDK data
 * download. When the download completes, the activity requests the device. From there the
 * observers chain the rest: an update check, a language choice, guest authentication and finally
 * the launch of MainActivity. A region-block error swaps the logo for a block layout with a Try
 * Again button. Any other failure opens a retry dialog that restarts from the device request.
 */
package com.velvetia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.MobileAds;
import com.velvetia.android.R;
import com.velvetia.android.UserPreferences;
import com.velvetia.android.common.LanguageHelper;
import com.velvetia.android.common.ODKAlertDialogBuilder;
import com.velvetia.android.common.ODKTextView;
import com.velvetia.android.network.exceptions.RegionBlockException;
import com.velvetia.android.utils.AnalyticLog;
import com.velvetia.android.utils.analytics.AnalyticsLog;
import com.velvetia.android.viewmodels.SplashScreenViewModel;
import com.lansano.otpublisherssdk.DownloadCompleteStatus;
import com.lansano.otpublisherssdk.OTPublishersSDK;

import java.util.Calendar;
import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity implements OTPublishersSDK.OneTrustDataDownloadListener {
    public static final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Delay in milliseconds that proceed waits before choosing the next startup step.
     */
    private static final int SPLASH_TIME_OUT = 1000;

    private ImageView mBiPrimaryImage;
    private RelativeLayout mRegionBlockLayout;
    private ODKTextView mDescription;
    private ODKTextView mTryAgain;

    private SplashScreenViewModel mViewModel;
    private OTPublishersSDK mOTPublisherSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model must exist before setupOneTrust runs, because onDownloadComplete calls
        // mViewModel.requestDevice.
        setupSplashScreenViewModel();     // Create the view-model
        AnalyticLog.getInstance().openContainer(this);  // Open the analytics container

        // Initialize the Admob service
        MobileAds.initialize(this);
        setContentView(R.layout.activity_splash);
        // This call must follow setContentView, since initResource looks up views in the inflated
        // layout.
        initResource();
        setupOneTrust();    // Set up One Trust's settings
    }

    @Override
    protected void onDestroy() {
        // Stop listening for the OneTrust download status
        if (mOTPublisherSDK != null) {
            // Unregistering keeps the SDK from calling onDownloadComplete on a destroyed activity.
            mOTPublisherSDK.unRegisterOneTrustDataDownloadListener(this);
        }

        super.onDestroy();
    }

    private void setupSplashScreenViewModel() {
        mViewModel = new ViewModelProvider(this).get(SplashScreenViewModel.class);
        registerDeviceResultObservers();
        registerSetLanguageResultObserver();
        registerUserInfoObservers();
        registerAuthenticationResultObserver();
    }

    private void setupOneTrust() {
        // Create the OneTrust SDK instance
        mOTPublisherSDK = new OTPublishersSDK(this);

        // Initializes the SDK with details
        mOTPublisherSDK.initializeOneTrustPublishersSDK(
                "https://cdn.cookielaw.org/scripttemplates/otSDKStub.js",
                "YOUR_ONETRUST_DOMAIN_ID");

        // Start downloading the SDK's data
        mOTPublisherSDK.downloadOneTrustData(this);
    }

    /**
     * The status argument is ignored, so startup moves on to the device request whatever the
     * download outcome.
     */
    @Override
    public void onDownloadComplete(DownloadCompleteStatus downloadCompleteStatus) {
        // Download is complete.
        mViewModel.requestDevice(this);     // Request server the device
    }

    private void registerDeviceResultObservers() {
        LanguageHelper.INSTANCE.setupLanguage(this);
        // When no update is available, the user-info request and proceed run back to back.
        // Proceed's decision does not wait for the user-info result.
        mViewModel.getDeviceResponseLiveData().observe(this, deviceResult -> {
            if (deviceResult.isUpdateAvailable()) {     // If update is available
                displayUpdateDialog(deviceResult.isForceUpdate(), deviceResult.getUpdateUrl(), deviceResult.getAuthStatus());
            } else {
                // Request server the user's info
                mViewModel.requestUserInfo();
                proceed(deviceResult.getAuthStatus());
            }
        });
        // A RegionBlockException leaves the user on the block layout until Try Again is pressed.
        // Any other error restores the logo and shows the retry dialog.
        mViewModel.getDeviceErrorLiveData().observe(this, e -> {
            if (e instanceof RegionBlockException) {        // If we get the region blocked error
                mBiPrimaryImage.setVisibility(View.GONE);
                mRegionBlockLayout.setVisibility(View.VISIBLE);
            } else {
                mBiPrimaryImage.setVisibility(View.VISIBLE);
                mRegionBlockLayout.setVisibility(View.GONE);
                proceedFailure();
            }
        });
    }

    private void registerSetLanguageResultObserver() {
        // This result follows mViewModel.setLanguage in proceed. A true value moves on to guest
        // authentication, and false shows the retry dialog.
        mViewModel.getLanguageSetResultLiveData().observe(this, aBoolean -> {
            if (aBoolean) {
                // Request server a guest's token
                mViewModel.requestGuestAuthenticate();
            } else {
                proceedFailure();
            }
        });
    }

    private void registerUserInfoObservers() {
        // These observers do no UI work; each response or error goes straight to the matching
        // view-model handler.
        mViewModel.getUserInfoLiveData().observe(this, listResponse -> mViewModel.handleUserInfoResponse(listResponse));
        mViewModel.getAuthenticateResponseLiveData().observe(this, deviceResponse -> mViewModel.handleAuthenticationResponse(deviceResponse));
        mViewModel.getAuthenticateErrorLiveData().observe(this, e -> mViewModel.handleAuthenticateError(e));
    }

    private void registerAuthenticationResultObserver() {
        mViewModel.getAuthenticationResultLiveData().observe(this, generalResult -> {
            if (generalResult.isSuccessful()) {
                // A new OTPublishersSDK instance, not mOTPublisherSDK, sets the data subject
                // identifier to the stored email before MainActivity starts.
                new OTPublishersSDK(this).overrideDataSubjectIdentifier(UserPreferences.INSTANCE.getAnyEmail());
                startMainActivity();
            } else {
                proceedFailure();
            }
        });
    }

    /**
     * isForceUpdate chooses both the negative button's label and its action. Close finishes the
     * activity, while Continue resumes startup through proceed with the device result's
     * authStatus.
     */
    private void displayUpdateDialog(boolean isForceUpdate, final String updateUrl, int authStatus) {
        new ODKAlertDialogBuilder(this)
                .setTitle(R.string.splash_update_available)
                .setMessage(R.string.splash_update_must)
                .setPositiveButton(R.string.splash_update_update, (dialog, which) -> {
                    // Opens updateUrl in an app that handles ACTION_VIEW and finishes the splash,
                    // whether or not the update was forced.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                    finish();
                })
                .setNegativeButton(isForceUpdate ? R.string.splash_update_close : R.string.splash_update_continue, (dialog, which) -> {
                    if (isForceUpdate) {
                        finish();
                    } else {
                        proceed(authStatus);
                    }
                }).show();
    }

    /**
     * Waits SPLASH_TIME_OUT on the current thread's looper, then picks the next step. A negative
     * stored language code means none is saved yet, so the device locale decides: "ko" gives 0 and
     * "en" gives 1. That code is then saved, logged and sent through setLanguage regardless of
     * authStatus. If a code is already stored, authStatus 1 goes straight to MainActivity, and any
     * other value sends the language again, which leads to guest authentication.
     */
    void proceed(int authStatus) {
        new Handler().postDelayed(() -> {
            int languageCode = UserPreferences.INSTANCE.getLanguageCode();
            if (languageCode < 0) {
                languageCode = !Locale.getDefault().getLanguage().equals(Locale.KOREA.getLanguage()) ? 1 : 0;
                UserPreferences.INSTANCE.setLanguageCode(languageCode);
                AnalyticLog.getInstance().setLanguage(languageCode);
                mViewModel.setLanguage(languageCode);
            } else {
                if (authStatus != 1) {
                    AnalyticLog.getInstance().setLanguage(languageCode);
                    mViewModel.setLanguage(languageCode);
                } else {
                    startMainActivity();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    public void proceedFailure() {
        // The dialog is skipped once the activity is finishing. Retry restarts from the device
        // request, and Close finishes the activity.
        if (!isFinishing()) {
            new ODKAlertDialogBuilder(this)
                    .setTitle(R.string.error_networkweak_title)
                    .setMessage(R.string.error_networkweak)
                    .setPositiveButton(R.string.error_retry, (dialog, which) -> mViewModel.requestDevice(this))
                    .setNegativeButton(R.string.close, (dialog, which) -> finish())
                    .show();
        }
    }

    private void initResource() {
        mBiPrimaryImage = findViewById(R.id.bi_primary_image);
        mRegionBlockLayout = findViewById(R.id.region_block_layout);

        // Build the link
        mDescription = findViewById(R.id.splash_region_block_description);
        // The clickable span covers the first occurrence of the help email inside the description.
        // ss and text come from the same resource, so indexes found in text are valid in ss. The
        // description must contain the email exactly as written for the bounds to be valid.
        SpannableString ss = new SpannableString(getResources().getString(R.string.splash_region_block_description));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Log the click event
                AnalyticsLog.INSTANCE.logClickEvent("link", getResources().getString(R.string.help_email));
                // Start the mail app
                startEmail();
            }
        };
        String text = getResources().getString(R.string.splash_region_block_description);
        String email = getResources().getString(R.string.help_email);
        ss.setSpan(clickableSpan, text.indexOf(email), text.indexOf(email) + email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDescription.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        mDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // Try again
        mTryAgain = findViewById(R.id.splash_region_block_try_again);
        // Try Again reissues the device request directly, without downloading the OTPublishersSDK
        // data again.
        mTryAgain.setOnClickListener(v -> {
            // Log the click event
            AnalyticsLog.INSTANCE.logClickEvent("button", "Try Again");
            mBiPrimaryImage.setVisibility(View.VISIBLE);
            mRegionBlockLayout.setVisibility(View.GONE);

            // Request server the device
            mViewModel.requestDevice(this);
        });

        ((TextView) findViewById(R.id.splash_region_block_copy_right)).setText(String.format(getResources().getString(R.string.splash_region_block_copy_right),
                Calendar.getInstance().get(Calendar.YEAR)));
    }

    /**
     * Opens a chooser, with an empty title, over the apps that handle a mailto: URI addressed to
     * the help email.
     */
    private void startEmail() {
        // Start the mail app
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getResources().getString(R.string.help_email))), ""));
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and removes this
        // splash from the back stack, so Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
