/*
 * Factory for a time state seeded with the local date-time at the moment of each call, not at
 * object creation.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.time.LocalDateTime

object NowDateTimeStateProvider : () -> MutableState<LocalDateTime> {
    override fun invoke(): MutableState<LocalDateTime> = mutableStateOf(LocalDateTime.now())
}
