/*
 * Pins an element's end and bottom edges to its parent's, anchoring it in the bottom-end corner;
 * one instance is shared.
 */
package com.velvetia.android.component.curation

import androidx.constraintlayout.compose.ConstrainScope
import kotlin.Unit
import kotlin.jvm.functions.Function1

object ParentEdgeConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(container: ConstrainScope) {
        container.end.linkTo(container.parent.end)
        container.bottom.linkTo(container.parent.bottom)
    }

}
