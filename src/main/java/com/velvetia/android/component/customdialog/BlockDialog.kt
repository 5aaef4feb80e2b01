/*
 * Both dialogs delegate to AlertPopupDialog. BlockDialog shows the caller's title and message with
 * one dismiss button, labelled closeLabel, or closeText when closeLabel is empty. PPVCustomDialog
 * uses fixed string resources: Cancel calls onDismissRequest and Details calls onClick.
 */
package com.velvetia.android.component.customdialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.velvetia.android.R

// The block dialogs ContentBlockDialog shows: the server's message for a concurrent-watching block,
// and the rent prompt for a PPV block (Cancel / Details, as PPVCustomDialogSingletons labels them).
@Composable
fun BlockDialog(
    title: String,
    message: String,
    closeLabel: String,
    closeText: String,
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
) = AlertPopupDialog(
    title = title,
    message = message,
    dismissText = closeLabel.ifEmpty { closeText },
    onDismissClick = onDismissRequest,
    properties = properties,
)

@Composable
fun PPVCustomDialog(
    onClick: () -> Unit,
    onDismissRequest: () -> Unit,
) = AlertPopupDialog(
    title = stringResource(R.string.movie_ppv),
    message = stringResource(R.string.program_desc_ppv),
    dismissText = stringResource(R.string.common_mobile_cancel),
    onDismissClick = onDismissRequest,
    confirmText = stringResource(R.string.common_mobile_details),
    onConfirmClick = onClick,
)
