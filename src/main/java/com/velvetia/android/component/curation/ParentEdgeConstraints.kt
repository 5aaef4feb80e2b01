package com.velvetia.android.component.curation

import androidx.constraintlayout.compose.e
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * Holds no state, so one shared instance serves every use.
 */
object ParentEdgeConstraints : Function1<e, Unit> {
    override fun invoke(container: e) {
        container.g().a(container.e().e())
        container.f().a(container.e().d())
    }

}
