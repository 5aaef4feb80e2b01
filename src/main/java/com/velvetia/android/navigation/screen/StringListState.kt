/*
 * Creates a new MutableState holding a null string list on every invoke.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object StringListState : Function0<MutableState<List<String>?>> {
    override fun invoke(): MutableState<List<String>?> {
        return mutableStateOf(null)
    }
}
