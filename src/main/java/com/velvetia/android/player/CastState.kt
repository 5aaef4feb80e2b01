/*
 * Coarse cast states that ICast.handleSessionState maps session states onto.
 */
package com.velvetia.android.player

enum class CastState {
    STARTING,
    STARTED,
    ENDED,
    FAILED
}
