/*
 * Constraint block for the trailing time label: it is centered vertically in the parent, starts
 * 8dp after the anchor's end and ends 16dp before the parent's end, mirroring
 * ConstrainSliderLabels.
 */
package com.velvetia.android.component.player

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainEndTimeLabel(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)

            start.linkTo(anchorRef.end, margin = 8.dp)

            end.linkTo(parent.end, margin = 16.dp)
        }
    }
}
