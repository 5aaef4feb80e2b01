/*
 * Shows a Compose alert dialog with an optional title, a message, one line per profile in the
 * given Block, an optional error code and a single text confirm button. Whether it is shown is
 * held in remembered local state that starts true. Both the confirm button and a dismiss request
 * call onConfirm and then hide the dialog, so callers learn about either outcome through that one
 * callback.
 */
package com.velvetia.android.component.customdialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.melleto.networkservice.model.Block
import com.velvetia.android.ui.theme.ODK

/**
 * Cwl Alert Dialog + Error 상태 처리
 */
@Composable
fun CwlAlertPopupDialog(
    title: String = "",
    message: String,
    errorCode: String = "",
    block: Block,
    buttonText: String = "",
    onConfirm: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
) {
    // Because this state is remembered, the dialog hides itself without the caller doing anything;
    // it stays hidden through recompositions until this call leaves and re-enters the composition.
    var visible by remember { mutableStateOf(true) }
    // Once visible is false nothing is emitted, so the AlertDialog is removed from the
    // composition.
    if (visible) {
        AlertDialog(
            backgroundColor = ODK.color.mainBackground(),
            // dismissing the dialog also runs the confirm callback
            onDismissRequest = {
                onConfirm()
                visible = false
            },
            properties = properties,
            title = {
                if (title.isNotEmpty())
                    Text(
                        text = title,
                        color = ODK.color.textBlack(),
                        textAlign = TextAlign.Center,
                        style = ODK.typography.title4
                    )
            },
            text = {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // An empty message skips only this text, and the 8dp spacer below is still
                    // drawn.
                    if (message.isNotEmpty())
                        Text(
                            text = message,
                            color = ODK.color.textBlack2(),
                            textAlign = TextAlign.Center,
                            style = ODK.typography.report1
                        )
                    Spacer(modifier = Modifier.height(8.dp))

                    // The check covers both a null list and an empty one, so the !! on the next
                    // line only runs on a non-null list.
                    if (!block.cwlProfileList.isNullOrEmpty()) {
                        for (profile in block.cwlProfileList!!) {
                            // Each profile gives one centred line; for example deviceName "Tab"
                            // and profileName "Home" give "[Tab]: Home".
                            val profileMessage = "[${profile.deviceName}]: ${profile.profileName}"
                            Text(
                                text = profileMessage,
                                color = ODK.color.textBlack2(),
                                textAlign = TextAlign.Center,
                                style = ODK.typography.report1
                            )
                        }
                    }
                    // The error code line gets its own 8dp gap above it; for example errorCode
                    // "E12" is shown as "(Error Code: E12)".
                    if (errorCode.isNotEmpty()) {
                        Spacer(
                            modifier = Modifier.height(8.dp)
                        )
                        Text(
                            text = "(Error Code: $errorCode)",
                            color = ODK.color.textBlack2(),
                            textAlign = TextAlign.Center,
                            style = ODK.typography.report1
                        )
                    }
                }
            },
            confirmButton = {
                if (buttonText.isNotEmpty()) {
                    // With an empty buttonText no button is drawn, and a dismiss request, as far
                    // as the properties allow one, is then the only way to close the dialog and
                    // run onConfirm.
                    Box(
                        modifier = Modifier
                            .padding(bottom = 16.dp, end = 16.dp)
                            .clickable {
                                // The callback runs before the dialog is hidden, the same order as
                                // on the dismiss path.
                                onConfirm()
                                visible = false
                            },
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        Text(
                            text = buttonText,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            color = ODK.color.mainColor(),
                            style = ODK.typography.title1,
                        )
                    }
                }
            }
        )
    }
}
