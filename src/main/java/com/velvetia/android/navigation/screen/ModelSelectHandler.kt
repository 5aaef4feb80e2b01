/*
 * An error handler that stores the incoming error model and then registers a dismiss action bound
 * to the caller's onDismiss.
 */
package com.velvetia.android.navigation.screen

import androidx.compose.runtime.MutableState
import com.velvetia.android.model.ErrorModel

private class ModelSelectHandler(
    private val errorState: MutableState<ErrorModel?>,
    private val dialogActionState: MutableState<(() -> Unit)?>
) : (ErrorModel, () -> Unit) -> Unit {
    override fun invoke(
        model: ErrorModel,
        onDismiss: () -> Unit
    ) {
        // The model is stored before the action is set, and both go into the same two states that
        // the dismiss action later passes to resetOptions.
        setOptionState(
            errorState = errorState,
            errorModel = model
        )
        // A new DismissModelAction is built on each call, so each error gets its own onDismiss.
        setDialogAction(
            dialogActionState = dialogActionState,
            action = DismissModelAction(
                onDismiss = onDismiss,
                errorState = errorState,
                dialogActionState = dialogActionState
            )
        )
    }
}
