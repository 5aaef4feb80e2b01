/*
 * Observable state for one text field, holding its text, error message and enabled flag; a null
 * starting text becomes an empty string.
 */
package com.velvetia.android.component.textfield

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class TextFieldState(text: String? = null) {
    var text by mutableStateOf(text ?: "")
    var errorText by mutableStateOf("")
    var enabled by mutableStateOf(true)
}
