/*
 * Disposal handle for a lifecycle observer: when the enclosing effect is disposed, it removes the
 * observer from the owner's lifecycle, so the observer stops receiving lifecycle events.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
