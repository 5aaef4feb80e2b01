/*
 * Factory for a fresh snapshot state holding no program, null until a program is selected.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.melleto.networkservice.model.EPG

object EpgStateProvider : () -> MutableState<EPG?> {
    override fun invoke(): MutableState<EPG?> = mutableStateOf<EPG?>(null)
}
