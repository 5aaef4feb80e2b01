/*
 * Constraint block for the leading time label: vertically centered, it starts 16dp from the parent
 * start and ends 8dp before the anchor's start, mirroring ConstrainEndTimeLabel.
 */
package com.velvetia.android.component.player

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainSliderLabels(
    private val anchorRef: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {

    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)

            start.linkTo(parent.start, margin = 16.dp)

            end.linkTo(anchorRef.start, margin = 8.dp)
        }
    }
}
