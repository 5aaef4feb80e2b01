package com.velvetia.android.component.player

/** The center button's two faces; the overlay reports the one tapped (PlayerScreen calls it CenterButtonType, the decompiled layout PlaybackIcon). */
enum class CenterButtonEvent { PLAY, PAUSE }

/** A skip from the rewind/fast-forward buttons or a double tap (PlayerScreen calls it SeekDirection, SkipState PlayerEvent2). */
enum class PlayerEvent { REWIND, FAST_FORWARD, NONE }
