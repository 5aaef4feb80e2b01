/*
 * Saves a transformation as one flag that is true unless it is a PasswordVisualTransformation, so
 * any other transformation comes back as plain VisualTransformation.None.
 */
package com.velvetia.android.component.textfield

import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

object VisualTransformationSaveFunction : (SaverScope, VisualTransformation) -> Boolean {
    override fun invoke(scope: SaverScope, transformation: VisualTransformation): Boolean {
        return transformation !is PasswordVisualTransformation
    }
}
