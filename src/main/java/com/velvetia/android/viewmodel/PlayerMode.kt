package com.velvetia.android.viewmodel

/** How the player is shown: full screen in the app, or in a picture-in-picture window. */
enum class PlayerMode { FULLSCREEN, PIP }
