/*
 * A dismiss callback that runs the caller's handler and then passes the error and dialog-action
 * states to resetOptions.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import com.velvetia.android.model.ErrorModel

private class DismissModelAction(
    private val onDismiss: () -> Unit,
    private val errorState: MutableState<ErrorModel?>,
    private val dialogActionState: MutableState<(() -> Unit)?>
) : () -> Unit {
    override fun invoke() {
        // The caller's handler runs first, so it finishes before resetOptions receives either
        // state.
        onDismiss()
        resetOptions(
            errorState = errorState,
            dialogActionState = dialogActionState
        )
    }
}
