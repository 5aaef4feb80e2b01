/*
 * Base activity that applies the user's chosen language to each subclass's context, tints the
 * status bar, swallows the menu key, and checks the session and connectivity on every start and
 * resume. onStart sends the app back to SplashScreenActivity in a fresh task when shouldRestartApp
 * is true. onResume shows one reused network-error dialog when isOnline finds no usable transport,
 * then logs getScreenName to analytics. Subclasses customise the retry, cancel, restart and
 * screen-name hooks.
 */
package com.velvetia.android.common

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velvetia.android.R
import com.velvetia.android.UserPreferences
import com.velvetia.android.activity.SplashScreenActivity
import com.velvetia.android.utils.analytics.AnalyticsLog
import java.lang.reflect.Field

/**
 * BaseActivity
 * - 언어 적용 및 Network 에러 처리 담당
 */
open class BaseActivity : AppCompatActivity(), IBaseActivity {
    companion object {
        private val TAG = BaseActivity::class.java.simpleName
    }

    /**
     * Created on the first network error and then reused, so repeated resumes while offline show
     * the same dialog instead of stacking new ones.
     */
    protected var networkErrorDialog: AlertDialog? = null

    override fun attachBaseContext(newBase: Context) {
        // Wraps the incoming context before the activity uses it, so this activity's resources
        // follow the language stored in UserPreferences.
        super.attachBaseContext(LanguageHelper.getLanguageAppliedContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ResourcesCompat.getColor(resources, android.R.color.background_dark, theme)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU)
            // Returning true consumes the menu key, so it never reaches the default handling.
            return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so an activity that returns to the foreground after userId was
        // cleared restarts the app.
        if (shouldRestartApp())
            restartApp()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, including the one after recreate from the retry button, so the
        // dialog appears again if the device is still offline.
        if (!isOnline()) {
            showNetworkErrorDialog()
        }
        AnalyticsLog.logCurrentScreen(getScreenName());
    }

    protected fun showNetworkErrorDialog() {
        // VideoController.pause is called before the dialog is built or shown again.
        VideoController.pause()
        if (networkErrorDialog == null) {
            networkErrorDialog = ODKAlertDialogBuilder(this)
                .setTitle(R.string.error_no_internet_title)
                .setMessage(R.string.error_no_internet)
                .setPositiveButton(R.string.error_retry) { _, _ -> onNetworkErrorDialogRetryClicked() }
                .setNegativeButton(R.string.close) { _, _ -> onNetworkErrorDialogCloseClicked() }
                .setOnCancelListener { onNetworkErrorDialogCanceled() }
                .show()
        } else if (!(networkErrorDialog as AlertDialog).isShowing) {
            // An existing dialog that is already visible is left as it is; only a hidden one is
            // shown again.
            networkErrorDialog!!.show()
        }
    }

    protected fun dismissNetworkErrorDialog() {
        if (networkErrorDialog != null) {
            networkErrorDialog!!.dismiss()
        }
    }

    protected open fun onNetworkErrorDialogRetryClicked() {
        // The default retry rebuilds the activity, which runs onResume again and repeats the
        // connectivity check.
        recreate()
    }

    protected fun onNetworkErrorDialogCloseClicked() {
        finish()
    }

    protected open fun shouldRestartApp(): Boolean {
        // By default a missing user id counts as having no session, so the app restarts.
        return UserPreferences.userId == null
    }

    fun restartApp() {
        ODKLog.v(tag, "!!!!! RESTART APP !!!!!")
        VideoController.releasePlayer()

        val intent = Intent(this, SplashScreenActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, this one
        // included, so no finish call is needed and the splash screen starts alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun isOnline(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the active network counts as online only if it reports Wi-Fi,
            // cellular, Ethernet or Bluetooth transport; a null network or null capabilities falls
            // through to the final false.
            connectivityManager.activeNetwork?.let { network ->
                connectivityManager.getNetworkCapabilities(network)?.let { networkCapabilities ->
                    return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                }
            }
        } else {
            // Older APIs rely on the active NetworkInfo; with no active network the result is
            // false.
            return connectivityManager.activeNetworkInfo?.let {
                it.isConnected
            } ?: false
        }
        return false
    }

    override val tag: String
        get() = TAG

    fun ViewPager2.reduceDragSensitivity() {
        // Multiplies the touch slop of the inner RecyclerView by 8 via reflection
        val recyclerViewField: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(this) as RecyclerView

        val touchSlopField: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(recyclerView) as Int
        // For example, a slop of 10 px becomes 80 px, so a drag must travel farther before the
        // pager starts to page.
        touchSlopField.set(recyclerView, touchSlop*8)
    }

    /**
     * Subclasses override this to name the screen that onResume logs to analytics.
     */
    protected open fun getScreenName(): String {
        return ""
    }

    /**
     * Runs when the network dialog is cancelled rather than closed with a button; it does nothing
     * by default.
     */
    protected open fun onNetworkErrorDialogCanceled() {

    }
}
