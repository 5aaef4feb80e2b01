/*
 * Holds an x value and acts as a one-argument function: invoking it on a SemanticsPropertyReceiver
 * passes that receiver and the stored value to z.a.
 */
package com.velvetia.android.component.player

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.x
import androidx.constraintlayout.compose.z

class SemanticsConstraintSetter(
    private val measurer: x
) : Function1<SemanticsPropertyReceiver, Unit> {
    fun applyConstraints(semantics: SemanticsPropertyReceiver) {
        z.a(semantics, measurer)
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) = applyConstraints(semantics)
}
