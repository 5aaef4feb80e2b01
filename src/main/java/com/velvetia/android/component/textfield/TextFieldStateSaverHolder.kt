/*
 * Turns a TextFieldState into a list of three strings and rebuilds it from that list. The list
 * holds the text, the error text and the enabled flag as a string, in that order, so both mappers
 * must keep the same indices.
 */
package com.velvetia.android.component.textfield

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope

object TextFieldStateSaverHolder {
    object StateToListMapper : (SaverScope, TextFieldState) -> List<String> {
        override fun invoke(scope: SaverScope, state: TextFieldState): List<String> {
            return listOf(state.text, state.errorText, "${state.enabled}")
        }
    }

    object ListToStateMapper : (List<String>) -> TextFieldState {
        override fun invoke(values: List<String>): TextFieldState {
            val state = TextFieldState(values[0])
            state.errorText = values[1]
            // toBoolean gives true only for "true" (ignoring case), so the saved form of true
            // comes back as true and any other value becomes false.
            state.enabled = values[2].toBoolean()

            return state
        }
    }

    val saver = Saver<TextFieldState, List<String>>(
        save = StateToListMapper,
        restore = ListToStateMapper
    )
}
