/*
 * Obtains a PAL nonce for ad requests and forwards playback start and end events to the
 * NonceManager that produced it. ensureNonceLoader must run before requestNonce, which
 * dereferences the loader with !!. requestNonce races the loader against a 10 second RxJava timer.
 * Whichever finishes first delivers the result and the other is suppressed. The playback methods
 * do nothing until a nonce load has succeeded.
 */
package com.velvetia.android.util

import android.content.Context

import com.google.ads.interactivemedia.pal.ConsentSettings
import com.google.ads.interactivemedia.pal.NonceLoader
import com.google.ads.interactivemedia.pal.NonceManager
import com.google.ads.interactivemedia.pal.NonceRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class PalNonceController(private val context: Context, private val commons: AppVersionChecker) {

    private var nonceLoader: NonceLoader? = null
    private var nonceManager: NonceManager? = null
    private var consentSettings: ConsentSettings? = null
    private lateinit var disposableTimer: Disposable
    private val tag = PalNonceController::class.java.simpleName

    fun ensureNonceLoader() {
        // Consent settings and loader are each created once and reused, so repeated calls do
        // nothing.
        if (consentSettings == null) {
            consentSettings = ConsentSettings.builder().allowStorage(true).build()
        }
        if (nonceLoader == null) {
            nonceLoader = NonceLoader(context, consentSettings!!)
        }
    }

    /**
     * Loads a nonce and passes it to [onResult]; an empty string is passed
     * when loading fails or the 10 second timeout runs out first.
     */
    fun requestNonce(onResult: (String) -> Unit) {
        // delivered makes onResult fire at most once. If the timer hands over an empty string
        // first, a later success still stores the manager but its nonce is dropped.
        var delivered = false
        val deliver: (String) -> Unit = { nonce ->
            if (!delivered) {
                delivered = true
                onResult(nonce)
            }
        }
        startTimeout(10, deliver)

        // Player size is fixed at 640x360, and the player version comes from AppVersionChecker.
        val request = NonceRequest.builder()
            .descriptionURL("www.videoservice.example")
            .playerType("Exoplayer")
            .playerVersion(commons.getVersionName())
            .videoPlayerHeight(360)
            .videoPlayerWidth(640)
            .willAdAutoPlay(true)
            .willAdPlayMuted(false)
            .build()

        nonceLoader!!.loadNonceManager(request)
            .addOnSuccessListener { manager ->
                nonceManager = manager
                // The timer is disposed before delivering so it cannot also fire.
                disposeTimer()
                deliver(manager.nonce)
            }.addOnFailureListener { ex ->
                val message = "NonceString Error [$ex]"
                Logger.error(tag, message, throwable = Throwable(message), report = Logger.buildReport(message = message))
                disposeTimer()
                deliver("")
            }
    }

    fun onPlaybackEnd() {
        Logger.debug(tag, "sendPlaybackEnd")
        nonceManager?.sendPlaybackEnd()
    }

    fun onPlaybackStart() {
        Logger.debug(tag, "sendPlaybackStart")
        nonceManager?.sendPlaybackStart()
    }

    private fun startTimeout(timeout: Long, onResult: (String) -> Unit) {
        // The timer emits on the main thread, so the timeout callback runs there. Each call
        // replaces the stored disposableTimer reference.
        disposableTimer = io.reactivex.Observable.timer(timeout, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!disposableTimer.isDisposed) {
                    disposeTimer()
                    onResult("")
                }
            }
    }

    private fun disposeTimer() {
        // Guards against a call before any timer has been started, which would throw
        // UninitializedPropertyAccessException.
        if (::disposableTimer.isInitialized) {
            if (!disposableTimer.isDisposed) {
                disposableTimer.dispose()
            }
        }
    }
}
