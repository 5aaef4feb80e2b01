/*
 * Rebuilds a transformation from the saved flag: true gives plain text, while false gives a new
 * PasswordVisualTransformation with its default mask character.
 */
package com.velvetia.android.component.textfield

import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

object VisualTransformationRestoreFunction : (Boolean) -> VisualTransformation {
    override fun invoke(isPlainText: Boolean): VisualTransformation {
        return if (isPlainText) VisualTransformation.None else PasswordVisualTransformation()
    }
}
