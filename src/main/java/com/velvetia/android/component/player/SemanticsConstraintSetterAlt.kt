/*
 * Wraps an x value as a function on SemanticsPropertyReceiver; invoke goes through
 * applyConstraints, which calls z.a with the receiver and the stored value.
 */
package com.velvetia.android.component.player

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.x
import androidx.constraintlayout.compose.z

class SemanticsConstraintSetterAlt(
    private val measurer: x
) : Function1<SemanticsPropertyReceiver, Unit> {
    fun applyConstraints(semantics: SemanticsPropertyReceiver) {
        z.a(semantics, measurer)
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) = applyConstraints(semantics)
}
