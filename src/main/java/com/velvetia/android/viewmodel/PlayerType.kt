package com.velvetia.android.viewmodel

/** What the player streams: nothing yet, a video on demand, or a live (FAST) channel. */
enum class PlayerType { NONE, VOD, FAST }
