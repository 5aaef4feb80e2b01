package com.velvetia.android.component.cover

import com.velvetia.android.model.ErrorModel
import com.velvetia.android.viewmodel.CoverViewModel

// Runs the callback only when the error requires an app restart, then always clears the error.
class CoverAutoAdvanceAction(
    private val errorModel: ErrorModel,
    private val onAdvance: () -> Unit,
    private val viewModel: CoverViewModel,
) : () -> Unit {
    override fun invoke() {
        if (errorModel.needToRestartApp) {
            onAdvance()
        }
        // The error is cleared only after onAdvance returns, so a throwing onAdvance leaves the
        // error set.
        viewModel.clearError()
    }
}
