/*
 * Makes an element cover a given reference: each of its four edges links to the matching edge of
 * the reference.
 */
package com.velvetia.android.component.curation

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.Unit
import kotlin.jvm.functions.Function1

class RefEdgeConstraints(private val ref: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(container: ConstrainScope) {
        container.end.linkTo(this.ref.end)
        container.start.linkTo(this.ref.start)
        container.bottom.linkTo(this.ref.bottom)
        container.top.linkTo(this.ref.top)
        // Filling to constraints stretches the element out to the linked edges, so its size equals
        // the reference's size.
        container.width = Dimension.fillToConstraints
        container.height = Dimension.fillToConstraints
    }

}
