package com.valtator.render

import android.graphics.Rect
import android.util.Log
import android.view.View
import com.valtator.NimbusError
import com.valtator.internal.Logger
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * An [AdController] defines the behavior for various SDK components once an ad is loaded. For
 * example, an ad controller defines what a view should use as its click target, as well as how to
 * respond to onscreen visibility changes.
 */
public abstract class AdController {
    @JvmField
    protected var adView: View? = null
    protected var state = ControllerState.LOADING
    private var enabled = true
    /**
     * Copy-on-write set, so a listener can be added or removed while events are being dispatched;
     * adding the same listener twice has no effect.
     */
    private val listeners: MutableSet<AdListener> = CopyOnWriteArraySet()
    protected val trackedViews: Collection<View> = ArrayList()
    protected open fun onStart() {}
    protected open fun onVisibilityChanged(visibility: Int, visibleRect: Rect) {}
    protected open fun onFocusChanged(focused: Boolean) {}

    /**
     * Dispatch an [AdEvent] to external [AdListener]
     * @param event The event to dispatch
     */
    internal fun dispatchEvent(event: AdEvent) {
        // Events not listed here, such as CLICKED, leave the state unchanged.
        state = when (event) {
            AdEvent.LOADED -> ControllerState.READY
            AdEvent.IMPRESSION, AdEvent.RESUMED -> ControllerState.RESUMED
            AdEvent.PAUSED -> ControllerState.PAUSED
            AdEvent.DESTROYED -> ControllerState.DESTROYED
            else -> state
        }
        for (listener in listeners) {
            listener.onAdEvent(event)
        }
        // Listeners are cleared only after they receive DESTROYED, so any later event or error
        // reaches no one.
        if (event === AdEvent.DESTROYED) {
            listeners.clear()
        }
    }

    /**
     * Invokes [onStart].
     */
    internal fun dispatchStart() = onStart()

    /**
     * Destroy the ad controller.
     */
    internal abstract fun destroy()

    /**
     * Get the Ad's current visible fraction on the screen.
     * @return the fraction that is currently visible (0.0 - 1.0)
     */
    public open val visibleFraction: Float
        get() = 0.0f

    /**
     * Get the ad view if available.
     * @return The value from [adView].
     */
    public open fun getAdView(): View? = adView

    /**
     * Get the current volume level for this ad.
     */
    public open fun getVolume(): Int = 0

    /**
     * Set the current volume for this ad. A value of zero means mute.
     */
    public open fun setVolume(volume: Int): Unit = Logger.log(Log.VERBOSE, "This ad controller does not support setting volume.")

    internal open fun start(): Unit = Unit

    internal open fun resume(): Unit = Unit

    /**
     * Logs the error message, or the error type when the message is null, then notifies every
     * listener; the controller state is not changed.
     */
    protected fun reportError(error: NimbusError) {
        Logger.log(Log.ERROR, error.message ?: error.type.toString())
        for (listener in listeners) {
            listener.onError(error)
        }
    }

    /**
     * Get the [AdListener]s registered with this controller.
     */
    protected fun getListeners(): Set<AdListener> = listeners

    internal fun updateVisibility(
        visibility: Int,
        visibleRect: Rect,
    ) {
        onVisibilityChanged(visibility, visibleRect)
    }

    internal fun updateFocus(focused: Boolean) {
        onFocusChanged(focused)
    }

    public interface AdListener : AdEvent.Listener, NimbusError.ErrorCallback
}
