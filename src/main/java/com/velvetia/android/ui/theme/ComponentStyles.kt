/*
 * Shared styling values: five colours taken from ODKColors and one cut-corner shape.
 */
package com.velvetia.android.ui.theme

import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

// Colours and shapes that components read and the tree does not define, taken from the ODKColors
// palette: the text-field look of OutlinedTextFieldWithErrorText, and dark text on the light
// Material 3 date-picker dialog.
val textFieldBackgroundColor = ODKColors.gray900
val textFieldContentColor = ODKColors.gray100
val textFieldErrorColor = ODKColors.surfaceVariant
val textFieldIconColor = ODKColors.gray400
val DialogTextColor = ODKColors.gray950

object cutCornerShapeStyle {
    /**
     * Builds a new CutCornerShape on every call, with each corner cut by 4 dp.
     */
    fun shape(): Shape = CutCornerShape(4.dp)
}
