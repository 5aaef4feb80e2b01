// Stand-in for the Nimbus ad SDK's full-screen ad dialog (renamed com.valtator), which no registry here serves.
package com.valtator.render

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper

/** Shows the controller's ad view full screen; it can be closed only once the timeout has passed. */
public class AdDialog(activity: Activity, private val controller: AdController) :
    Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    private var timeout = 0

    public fun setTimeout(timeout: Int) {
        this.timeout = timeout
    }

    override fun onStart() {
        super.onStart()
        controller.getAdView()?.let { setContentView(it) }
        setCancelable(false)
        Handler(Looper.getMainLooper()).postDelayed({ setCancelable(true) }, timeout.toLong())
    }
}
