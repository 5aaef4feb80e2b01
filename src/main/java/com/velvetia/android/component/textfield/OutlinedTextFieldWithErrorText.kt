/*
 * Draws an outlined text field with one line of helper text under it, which shows the error
 * message while isError is true and the supporting text otherwise. The caller owns the value and
 * receives edits through onValueChange, so nothing is stored here. defaultTextFieldColors supplies
 * the theme colors used by default, and the error line takes its color from that same colors
 * object. visualTransformationSaver pairs with the two function objects so that only whether the
 * field is masked is saved.
 */
package com.velvetia.android.component.textfield

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.ODKTextStyleBody3
import com.velvetia.android.ui.theme.cutCornerShapeStyle
import com.velvetia.android.ui.theme.ODKColors.gray400
import com.velvetia.android.ui.theme.textFieldBackgroundColor
import com.velvetia.android.ui.theme.textFieldContentColor
import com.velvetia.android.ui.theme.textFieldErrorColor
import com.velvetia.android.ui.theme.textFieldIconColor

/**
 * A modifier with a fixed height of 36 dp, visible only inside this module.
 */
internal val defaultModifier = Modifier
    .height(36.dp)


/**
 * The unfocused border uses the background color, so the outline blends in until the field is
 * focused or in error; the label is gray400 whether or not the field is focused.
 */
@Composable
fun defaultTextFieldColors(): TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
    textColor = textFieldContentColor,
    backgroundColor = textFieldBackgroundColor,
    cursorColor = textFieldContentColor,
    focusedBorderColor = textFieldContentColor,
    unfocusedBorderColor = textFieldBackgroundColor,
    errorBorderColor = textFieldErrorColor,
    leadingIconColor = textFieldIconColor,
    trailingIconColor = textFieldIconColor,
    focusedLabelColor = gray400,
    unfocusedLabelColor = gray400
)


// Keeps only whether the text is masked; a masked field comes back with a default PasswordVisualTransformation.
val visualTransformationSaver = Saver<VisualTransformation, Boolean>(
    save = VisualTransformationSaveFunction,
    restore = VisualTransformationRestoreFunction
)


/**
 * The interaction source is remembered and shared between the field and the error line's color
 * lookup, so both follow the same interaction state.
 */
@Composable
fun OutlinedTextFieldWithErrorText(
    modifier: Modifier = Modifier,
    value: String,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    errorText: String,
    supportingText: String = "",
    onValueChange: (String) -> Unit,
    colors: TextFieldColors = defaultTextFieldColors(),
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = ODKTextStyleBody2.regular,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    isError: Boolean = false,
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = cutCornerShapeStyle.shape(),
    focusRequester: FocusRequester = FocusRequester()
) {
    // The caller's modifier sizes the whole column, and the field and helper line each fill its
    // width.
    Column(modifier = modifier) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = textStyle,
            label = label,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = trailingIcon,
            isError = isError,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            maxLines = maxLines,
            interactionSource = interactionSource,
            shape = shape,
            colors = colors
        )

        // Adds a fixed 4 dp gap between the field and the helper line.
        Spacer(modifier = Modifier.height(4.dp))

        // The helper text is composed even when its string is empty, and it is kept to one line
        // with an ellipsis, so a long message never adds rows.
        Text(
            text = if (isError) errorText else supportingText,
            modifier = Modifier.fillMaxWidth(),
            style = ODKTextStyleBody3.regular,
            color = if (isError) {
                // Asks the colors for the label color in its error state, so the message matches
                // the field's error label instead of using a fixed color.
                colors.labelColor(enabled, true, interactionSource).value
            } else {
                // Supporting text uses gray400, the same color as the label.
                gray400
            },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

    }
}
