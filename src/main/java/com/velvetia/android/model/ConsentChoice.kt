/*
 * Each choice carries a fixed four-character string that iabString returns unchanged.
 */
package com.velvetia.android.model

/**
 * The two values differ only in their third character; the stored text is what matters, not the
 * name.
 */
enum class ConsentChoice(val value: String) {
    OPT_IN("1YNN"), OPT_OUT("1YYN");

    fun iabString() = value
}
