/*
 * Renders a Material alert dialog with an optional title, message, error code and up to two text
 * buttons, and shows each piece only when its string is non-empty. ErrorPopupDialog unpacks an
 * ErrorModel into AlertPopupDialog. By default it stops back press and outside taps from closing
 * the dialog when the model needs an app restart. AlertPopupDialog keeps its own remembered
 * visibility flag, which starts true and is cleared by either button or by a dismiss request;
 * nothing here sets it back.
 */
package com.velvetia.android.component.customdialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.velvetia.android.model.ErrorModel
import com.velvetia.android.ui.theme.ODKColors
import com.velvetia.android.ui.theme.ODKTextStyleBody2
import com.velvetia.android.ui.theme.Title2TextStyle
import com.velvetia.android.ui.theme.Title4TextStyle

/**
 * Maps title, message and errorCode straight from the model. A caller who passes its own
 * properties replaces the restart-based default entirely, so the back-press and outside-tap rules
 * then come only from the caller.
 */
@Composable
fun ErrorPopupDialog(
    errorModel: ErrorModel,
    dismissText: String = "",
    onDismissClick: () -> Unit = {},
    confirmText: String = "",
    onConfirmClick: () -> Unit = {},
    properties: DialogProperties = DialogProperties(
        dismissOnBackPress = errorModel.needToRestartApp.not(),
        dismissOnClickOutside = errorModel.needToRestartApp.not(),
    ),
) {
    AlertPopupDialog(
        title = errorModel.title,
        message = errorModel.message,
        errorCode = errorModel.errorCode,
        dismissText = dismissText,
        onDismissClick = onDismissClick,
        confirmText = confirmText,
        onConfirmClick = onConfirmClick,
        properties = properties,
    )
}

@Composable
fun AlertPopupDialog(
    title: String = "",
    message: String,
    errorCode: String = "",
    dismissText: String = "",
    dismissTextColor: Color = ODKColors.gray600,
    onDismissClick: () -> Unit = {},
    confirmText: String = "",
    onConfirmClick: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
) {
    // Remembered per call site, so the flag survives recomposition. Once it is false, the dialog
    // stays gone for as long as this composable remains in composition.
    val openDialog = remember { mutableStateOf(true) }

    if (openDialog.value) {
        // Composed only while the flag is true, so clearing the flag removes the whole dialog from
        // the tree.
        AlertDialog(
            onDismissRequest = {
                openDialog.value = false
                onConfirmClick()
            },
            confirmButton = {
                if (dismissText.isNotEmpty()) {
                    // Shown only when dismissText is non-empty, so the default leaves this slot
                    // blank. Padding comes before clickable, so the 16dp end and 20dp bottom
                    // margins fall outside the tap area.
                    Box(
                        modifier = Modifier
                            .padding(end = 16.dp, bottom = 20.dp)
                            .clickable {
                                // The caller's callback runs first and the flag is cleared
                                // afterwards, so the dialog closes only once the handler has
                                // returned.
                                onDismissClick()
                                openDialog.value = false
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = dismissText,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            color = dismissTextColor,
                            style = Title4TextStyle.bold,
                        )
                    }
                }
            },
            dismissButton = {
                if (confirmText.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .padding(end = 16.dp, bottom = 20.dp)
                            .clickable {
                                // Same order as the other button: onConfirmClick runs before the
                                // dialog hides itself.
                                onConfirmClick()
                                openDialog.value = false
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = confirmText,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            color = ODKColors.gray400,
                            style = Title4TextStyle.bold,
                        )
                    }
                }
            },
            title = {
                if (title.isNotEmpty()) {
                    // Skipped for an empty title, so by default the dialog shows only its text
                    // body.
                    Text(
                        text = title,
                        color = ODKColors.gray100,
                        style = Title2TextStyle.medium,
                        textAlign = TextAlign.Center,
                    )
                }
            },
            text = {
                Column {
                    // Message and error code stack in one column, and each line is omitted
                    // independently when its string is empty.
                    if (message.isNotEmpty()) {
                        Text(
                            text = message,
                            color = ODKColors.gray200,
                            style = ODKTextStyleBody2.regular,
                            textAlign = TextAlign.Center,
                        )
                    }
                    // Wraps the code in a fixed label, so errorCode "E42" shows as "(Error Code:
                    // E42)" below the message. An empty code adds no line.
                    if (errorCode.isNotEmpty()) {
                        Text(
                            text = "(Error Code: $errorCode)",
                            color = ODKColors.gray200,
                            style = ODKTextStyleBody2.regular,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            },
            backgroundColor = ODKColors.gray900,
            properties = properties,
        )
    }
}
