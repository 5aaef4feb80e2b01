/*
 * Holds a string and a callback, and calling the object passes the string to the callback unless
 * it is empty.
 */
package com.velvetia.android.navigation

internal class NonBlankCallbackCoroutine(
    private val text: String,
    private val callback: (String) -> Unit
) {
    operator fun invoke() {
        // Whitespace-only text still reaches the callback, because only zero length is skipped.
        if (text.isNotEmpty()) {
            callback(text)
        }
    }
}
