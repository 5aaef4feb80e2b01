/*
 * Lets the user switch the app between Korean (code 0) and English (code 1), applying the new code
 * locally before the server confirms it. A tap saves the previous code and writes the new one to
 * UserPreferences, analytics and LanguageHelper. It then asks LanguageSelectionViewModel to set
 * the code. The view model's result LiveData either restarts MainActivity on a fresh task or rolls
 * every local change back and shows a network error. The attemptingKorean and attemptingEnglish
 * flags carry which option was chosen from the tap to that result.
 */
package com.velvetia.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.common.LanguageHelper
import com.velvetia.android.common.ODKAlertDialogBuilder
import com.velvetia.android.utils.AnalyticLog
import com.velvetia.android.utils.analytics.AnalyticsLog
import com.velvetia.android.viewmodels.LanguageSelectionViewModel

class LanguageSelectionActivity : ToolbarActivity() {

    /**
     * Overlay shown from a change request until its result arrives; onBackPressed reads its
     * visibility to decide whether Back is allowed.
     */
    private lateinit var loadingSheet: View
    /**
     * A TextView's enabled state marks the currently selected language rather than whether it can
     * be tapped: toggleUI enables the selected option and disables the other.
     */
    private lateinit var tvKorean: TextView
    private lateinit var tvEnglish: TextView
    private lateinit var languageSelectionViewModel: LanguageSelectionViewModel

    /**
     * Set by the tap handlers and cleared by toggleUI and by the failure branch; the success
     * branch reads only attemptingKorean to pick the code to display.
     */
    private var attemptingKorean = false
    private var attemptingEnglish = false
    /**
     * Code in effect before the latest request, written back to preferences, analytics and
     * LanguageHelper if the view model reports failure.
     */
    private var languageBeforeAttempt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)
        setupToolbar(R.string.menu_language, R.drawable.ic_arrow_left_light, View.OnClickListener {
            AnalyticsLog.logClickEvent("button", "Back")
            finish()
        })
        loadingSheet = findViewById(R.id.view_language_selection_loading_sheet)
        tvKorean = findViewById(R.id.tv_korean_language_selection)
        tvEnglish = findViewById(R.id.tv_english_language_selection)
        toggleUI(UserPreferences.getLanguageCode())
        setupMenuLanguageSelectionViewModel()
    }

    // Back is ignored while a language change is in progress
    override fun onBackPressed() {
        if (loadingSheet.visibility == View.GONE) {
            super.onBackPressed()
        }
    }

    /**
     * Acts only when Korean is not the selected (enabled) option, so tapping the language already
     * in use does nothing.
     */
    fun onKoreanOptionClicked(v: View) {
        if (!tvKorean.isEnabled) {
            attemptingKorean = true
            attemptingEnglish = false
            requestLanguageChange(0)
            AnalyticsLog.logClickEvent("button", "Korean")
        }
    }

    /**
     * Same flow as the Korean handler, requesting code 1.
     */
    fun onEnglishOptionClicked(v: View) {
        if (!tvEnglish.isEnabled) {
            attemptingEnglish = true
            attemptingKorean = false
            requestLanguageChange(1)
            AnalyticsLog.logClickEvent("button", "English")
        }
    }

    private fun setupMenuLanguageSelectionViewModel() {
        languageSelectionViewModel = ViewModelProvider(this).get(LanguageSelectionViewModel::class.java)
        registerSetLanguageResultObserver()
    }

    private fun registerSetLanguageResultObserver() {
        // Runs once per setLanguage result; the loading sheet is hidden first in both branches,
        // which lets Back work again.
        languageSelectionViewModel.languageSetResultLiveData.observe(this, Observer { isSuccess: Boolean ->
            loadingSheet.visibility = View.GONE
            if (isSuccess) {
                startMainActivity()
                // Example: after a Korean tap attemptingKorean is true, so 0 is displayed; in
                // every other case 1 is displayed.
                toggleUI(if (!attemptingKorean) 1 else 0)
            } else {
                // Restores the language that was in use before the failed attempt.
                UserPreferences.setLanguageCode(languageBeforeAttempt)
                AnalyticLog.getInstance().setLanguage(languageBeforeAttempt)
                LanguageHelper.setupLanguage(this@LanguageSelectionActivity)
                // Only the failed option's flag is cleared, and toggleUI is not called, so the
                // option views keep the selection they had before the tap.
                if (attemptingKorean) {
                    attemptingKorean = false
                } else {
                    attemptingEnglish = false
                }
                ODKAlertDialogBuilder(this@LanguageSelectionActivity)
                    .setTitle(R.string.error_networkweak_title)
                    .setMessage(R.string.error_networkweak)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        })
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK discards the existing task, this activity included, so
        // MainActivity becomes the only activity in the new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Takes a language code where 0 selects Korean and any other value selects English; it also
     * resets both attempt flags.
     */
    private fun toggleUI(selectedLanguage: Int) {
        attemptingKorean = false
        attemptingEnglish = false
        if (selectedLanguage == 0) {
            selectKorean()
            deselectEnglish()
        } else {
            selectEnglish()
            deselectKorean()
        }
    }

    private fun selectKorean() {
        tvKorean.setCompoundDrawablesWithIntrinsicBounds(null,
            null, ContextCompat.getDrawable(this, R.drawable.ic_check), null)
        tvKorean.isEnabled = true
    }

    private fun deselectKorean() {
        tvKorean.setCompoundDrawablesWithIntrinsicBounds(null, null,
            null, null)
        tvKorean.isEnabled = false
    }

    private fun selectEnglish() {
        tvEnglish.setCompoundDrawablesWithIntrinsicBounds(null,
            null, ContextCompat.getDrawable(this, R.drawable.ic_check), null)
        tvEnglish.isEnabled = true
    }

    private fun deselectEnglish() {
        tvEnglish.setCompoundDrawablesWithIntrinsicBounds(null, null,
            null, null)
        tvEnglish.isEnabled = false
    }

    /**
     * The old code must be read before setLanguageCode overwrites it, or the failure branch would
     * restore the new value instead of the previous one.
     */
    private fun requestLanguageChange(language: Int) {
        loadingSheet.visibility = View.VISIBLE
        languageBeforeAttempt = UserPreferences.getLanguageCode()
        UserPreferences.setLanguageCode(language)
        AnalyticLog.getInstance().setLanguage(language)
        // Local state switches before the view model call, so a failure has to be undone by the
        // result observer.
        LanguageHelper.setupLanguage(this)
        languageSelectionViewModel.setLanguage(language)
    }

    override fun getScreenName() = "LANGUAGE"
}
