/*
 * Lifecycle states a controller moves through as dispatchEvent maps ad events.
 */
package com.valtator.render

public enum class ControllerState {
    LOADING,
    READY,
    RESUMED,
    PAUSED,
    DESTROYED,
}
