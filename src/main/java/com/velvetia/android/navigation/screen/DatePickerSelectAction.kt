/*
 * On click, records the chosen index in the shared int state, then raises the flag state to true;
 * nothing here resets it.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class DatePickerSelectAction(
    private val intState: MutableIntState,
    private val index: Int,
    private val flagState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        intState.intValue = index
        flagState.value = true
    }
}
