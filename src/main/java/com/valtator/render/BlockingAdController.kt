/*
 * Shows an ad in a dialog on the current top activity and forwards volume, view and visibility
 * queries to a delegate controller once one is set. start() retries up to three times, 64 ms
 * apart, when there is no live activity or show() throws; after that it reports an error and
 * destroys itself. Dismissing the dialog destroys the controller, and destroy does its work only
 * once.
 */
package com.valtator.render

import android.util.Log
import android.view.View
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.ActivityTracker
import com.valtator.internal.AdScope
import com.valtator.internal.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class BlockingAdController(private val nimbusAd: NimbusAd, timeout: Int) : AdController() {
    private var pendingShow = false
    private var retriesLeft = 3
    /**
     * Created lazily, and checkNotNull throws if there is no top activity then; start() checks the
     * activity first, so a null activity stops the condition before the dialog is touched.
     */
    private val dialog by lazy { AdDialog(checkNotNull(ActivityTracker.topActivity.get()), this@BlockingAdController).apply {
            setOnDismissListener {
                pendingShow = false
                destroy()
            }
            setTimeout(timeout)
        }
    }
    internal var delegate: AdController? = null
    private var volume = 0

    override fun destroy() {
        if (state === ControllerState.DESTROYED) return

        dispatchEvent(AdEvent.DESTROYED)
        runCatching {
            delegate?.destroy()
            delegate = null
            if (pendingShow) {
                dialog.dismiss()
            }
        }
    }

    override val visibleFraction: Float get() = delegate?.visibleFraction ?: 0.0f

    override fun getAdView(): View? = delegate?.getAdView()

    /**
     * Volume is kept locally, so a value set before a delegate exists is still reported.
     */
    override fun getVolume(): Int = delegate?.getVolume() ?: volume

    override fun setVolume(volume: Int) {
        this.volume = volume
        delegate?.setVolume(volume)
    }

    override fun start() {
        if (state === ControllerState.DESTROYED) return
        // Once a delegate exists, start is passed to it and the retry logic below is skipped.
        delegate?.start()?.also { return }

        if (retriesLeft == 0) {
            reportError(NimbusError(NimbusError.Type.CONTROLLER_ERROR, "Error showing interstitial ad", null))
            return destroy()
        }

        val activity = ActivityTracker.topActivity.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed || dialog.runCatching { show() }.isFailure) {
            // The dialog could not be shown yet, try again after a short delay
            AdScope.launch {
                retriesLeft--
                delay(64L)
                start()
                Logger.log(Log.DEBUG, "Retrying start() for Nimbus Ad: ${nimbusAd.position()}")
            }
        } else pendingShow = true
    }

    override fun resume() { delegate?.resume() }

    internal fun fail(error: NimbusError) = reportError(error)
    /**
     * DESTROYED is filtered out so that destroy() stays the only path into that state, since
     * destroy() returns early once DESTROYED is set and would then skip tearing down the delegate
     * and dialog.
     */
    internal fun postEvent(event: AdEvent) { if (event !== AdEvent.DESTROYED) dispatchEvent(event) }
    internal fun getDialog(): AdDialog = dialog
}
