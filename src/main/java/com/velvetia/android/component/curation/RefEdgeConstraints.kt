package com.velvetia.android.component.curation

import androidx.constraintlayout.compose.e
import androidx.constraintlayout.compose.f
import androidx.constraintlayout.compose.t
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * ref is fixed at construction, so every call links the container to that same ref.
 */
class RefEdgeConstraints(private val ref: f) : Function1<e, Unit> {
    override fun invoke(container: e) {
        container.g().a(this.ref.e())
        container.b().a(this.ref.a())
        container.f().a(this.ref.d())
        container.c().a(this.ref.b())
        container.i(t.a())
        container.h(t.a())
    }

}
