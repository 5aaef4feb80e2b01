package com.velvetia.android.ui.theme

import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

// The text-field look that OutlinedTextFieldWithErrorText reads, which the tree does not define,
// taken from the ODKColors palette of the dark theme.
val textFieldBackgroundColor = ODKColors.gray900
val textFieldContentColor = ODKColors.gray100
val textFieldErrorColor = ODKColors.surfaceVariant
val textFieldIconColor = ODKColors.gray400

object cutCornerShapeStyle {
    fun shape(): Shape = CutCornerShape(4.dp)
}
