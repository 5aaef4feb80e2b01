/*
 * Builds a BlockingAdController for each ad, using a one-shot timeout override when one was set
 * and the default timeout otherwise.
 */
package com.valtator.render

import android.content.Context
import com.valtator.NimbusAd

public object AdControllerFactory : Renderer.ControllerFactory {
    public var defaultTimeout: Int = 5_000
    private var timeoutOverride: Int = -1
    @JvmStatic
    public fun setTimeoutOverride(timeout: Int) { timeoutOverride = timeout }

    override fun createController(ad: NimbusAd, context: Context): AdController {
        val timeout = if (timeoutOverride > -1) timeoutOverride else defaultTimeout
        val controller = BlockingAdController(ad, timeout)
        // Resets the override so it applies only to the next controller created.
        timeoutOverride = -1
        return controller
    }
}
