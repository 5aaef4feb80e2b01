@file:JvmName("VideoControllerKt")

package com.velvetia.android.common

// region MUX
// TODO move keys
const val MUX_ENV_KEY = "YOUR_MUX_ENV_KEY"
/**
 * Player name that Mux reports for every view.
 */
const val MUX_PLAYER_NAME = "ODK-Android"
// endregion
