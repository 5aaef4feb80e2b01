/*
 * States of one touch gesture: not yet classified, horizontal or vertical.
 */
package com.velvetia.android.player

enum class PlayerGestureType {
    IDLE,
    HORIZONTAL,
    VERTICAL
}
